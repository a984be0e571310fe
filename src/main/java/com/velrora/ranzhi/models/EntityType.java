package com.velrora.ranzhi.models;

/**
 * The kinds of stored items. The names travel in action tags ("Todo.finish"), request parameters and
 * query tags, and the ordinal in Bundles, so neither may change.
 */
public enum EntityType {
    Todo,
    Task,
    Project,
    Member;

    // The list shown first for this type; null for types without lists of their own.
    public IQueryType defaultQueryType() {
        switch (this) {
            case Todo:
                return com.velrora.ranzhi.models.Todo.QueryType.theDefault();
            case Project:
                return com.velrora.ranzhi.models.Project.QueryType.doing;
            default:
                return null;
        }
    }

    /**
     * The query whose getTag() gave this tag: "Todo.undone", "Project.doing" or, for a project's
     * tasks, "Task.<project>.<parent task>". Null for an unknown tag.
     */
    public static IQueryType getQueryType(String tag) {
        if (tag == null) return null;
        String[] parts = tag.split("\\.");
        try {
            switch (valueOf(parts[0])) {
                case Todo:
                    return com.velrora.ranzhi.models.Todo.QueryType.valueOf(parts[1]);
                case Project:
                    return com.velrora.ranzhi.models.Project.QueryType.valueOf(parts[1]);
                case Task:
                    return new QueryTaskOfProject(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                default:
                    return null;
            }
        } catch (RuntimeException e) {
            return null;
        }
    }
}
