/*
 * Part of the office server stand-in (see OfficeServer): carries out the app's actions and forms,
 * routed by module and method, on the server's state. Every change adds a history entry (action =
 * the method, "comment" for comments) and marks the record changed for sync.
 */
package stubs.office;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OfficeActions {
    /** The app each module belongs to (the app's WebAppType). */
    private static final Map<String, String> APPS = new HashMap<>();
    /** Form fields each method takes over onto the record; their types follow the field name. */
    private static final Map<String, List<String>> FIELDS = new HashMap<>();
    /** Status actions: the new status, the account field and the date field they stamp. */
    private static final Map<String, String[]> STATUS = new HashMap<>();

    static {
        APPS.put("Todo", "oa");
        APPS.put("Task", "proj");
        APPS.put("Project", "proj");
        FIELDS.put("Todo.edit", Arrays.asList("name", "desc", "pri", "status", "assignedTo", "type"));
        FIELDS.put("Task.edit", Arrays.asList("name", "desc", "pri", "status", "assignedTo", "estimate", "consumed", "left", "deadline", "project"));
        FIELDS.put("Project.edit", Arrays.asList("name", "manager", "begin", "end", "desc"));
        FIELDS.put("Task.start", Arrays.asList("realStarted", "consumed", "left"));
        FIELDS.put("Task.finish", Arrays.asList("consumed", "finishedDate", "assignedTo"));
        FIELDS.put("Task.activate", Arrays.asList("assignedTo", "left"));
        FIELDS.put("Task.assignTo", Arrays.asList("assignedTo", "left"));
        FIELDS.put("Task.recordEstimate", Arrays.asList("left"));
        STATUS.put("Todo.finish", new String[]{"done", "finishedBy", null});
        STATUS.put("Todo.close", new String[]{"closed", "closedBy", "closedDate"});
        STATUS.put("Todo.activate", new String[]{"wait", null, null});
        STATUS.put("Task.start", new String[]{"doing", null, null});
        STATUS.put("Task.finish", new String[]{"done", "finishedBy", null});
        STATUS.put("Task.close", new String[]{"closed", "closedBy", "closedDate"});
        STATUS.put("Task.cancel", new String[]{"cancel", "canceledBy", "canceledDate"});
        STATUS.put("Task.activate", new String[]{"wait", null, null});
        STATUS.put("Project.suspend", new String[]{"suspend", null, null});
        STATUS.put("Project.activate", new String[]{"doing", null, null});
        STATUS.put("Project.finish", new String[]{"finished", null, null});
    }

    private final OfficeServer server;

    OfficeActions(OfficeServer server) {
        this.server = server;
    }

    /** Answers the id of the changed or new record (ids joined by "," for batchCreate). */
    JsonElement run(String actor, Map<String, String> q, Map<String, String> form) {
        String module = OfficeServer.param(q, "module", "");
        String method = OfficeServer.param(q, "method", "");
        String route = module + "." + method;
        if (!APPS.containsKey(module) || !APPS.get(module).equals(q.get("app"))) {
            throw new OfficeServer.Fail("未知模块：" + module);
        }
        switch (route) {
            case "Todo.create":
                return new JsonPrimitive(createTodo(actor, form));
            case "Task.create":
                return new JsonPrimitive(createTask(actor, OfficeServer.param(q, "projectID", "0"), 0, form, ""));
            case "Task.batchCreate":
                return batchCreate(actor, q, form);
        }

        String idText = q.containsKey(module + "ID") ? q.get(module + "ID") : q.get(module.toLowerCase() + "ID");
        JsonObject record = server.find(module, idText, actor);
        int id = record.get("id").getAsInt();
        boolean comment = method.equals("edit") && "true".equals(q.get("comment"));
        if (method.equals("delete") && !module.equals("Project")) {
            server.store.get(module).remove(id);
            return new JsonPrimitive(id);
        }
        if (!comment && !FIELDS.containsKey(route) && !STATUS.containsKey(route)) {
            throw new OfficeServer.Fail("未知操作：" + route);
        }

        StringBuilder changes = new StringBuilder();
        if (comment) {
            required(form, "comment");
        } else {
            List<String> fields = FIELDS.get(route);
            if (fields != null) {
                if (fields.contains("name")) required(form, "name");
                if (route.equals("Task.assignTo")) required(form, "assignedTo");
                for (String field : fields) {
                    if (form.containsKey(field)) set(record, field, value(field, form.get(field)), changes);
                }
            }
            if (route.equals("Todo.edit")) todoTimes(record, form, changes);
            String[] status = STATUS.get(route);
            if (status != null) {
                set(record, "status", status[0], changes);
                if (status[1] != null) set(record, status[1], actor, changes);
                if (status[2] != null) set(record, status[2], server.nowText(), changes);
            }
            switch (route) {
                case "Task.finish":
                    set(record, "left", 0f, changes);
                    break;
                case "Task.assignTo":
                    set(record, "assignedDate", server.nowText(), changes);
                    break;
                case "Task.recordEstimate":
                    float consumed = (Float) value("consumed", OfficeServer.text(record, "consumed")) + (Float) value("consumed", form.getOrDefault("consumed", ""));
                    set(record, "consumed", consumed, changes);
                    if (OfficeServer.text(record, "status").equals("wait")) set(record, "status", "doing", changes);
                    break;
            }
        }
        String note = form.containsKey("remark") ? form.get("remark") : form.get("comment");
        history(record, module, comment ? "comment" : method, actor, note, changes.toString());
        return new JsonPrimitive(id);
    }

    private int createTodo(String actor, Map<String, String> form) {
        JsonObject todo = new JsonObject();
        int id = nextId("Todo");
        String assignedTo = OfficeServer.param(form, "assignedTo", actor);
        todo.addProperty("id", id);
        todo.addProperty("name", required(form, "name"));
        todo.addProperty("desc", form.getOrDefault("desc", ""));
        todo.addProperty("pri", (Integer) value("pri", OfficeServer.param(form, "pri", "3")));
        todo.addProperty("type", OfficeServer.param(form, "type", "custom"));
        todo.addProperty("idvalue", (Integer) value("idvalue", form.getOrDefault("idvalue", "")));
        todo.addProperty("status", "wait");
        todo.addProperty("assignedTo", assignedTo);
        todo.addProperty("assignedBy", actor);
        todo.addProperty("assignedDate", server.nowText());
        todo.addProperty("createdBy", actor);
        todo.addProperty("finishedBy", "");
        todo.addProperty("closedBy", "");
        todoTimes(todo, form, null);
        todo.add("histories", new JsonArray());
        server.store.get("Todo").put(id, todo);
        history(todo, "Todo", "create", actor, "", "");
        return id;
    }

    /** A todo's begin and end: the form's date with its "HHmm" times. */
    private void todoTimes(JsonObject todo, Map<String, String> form, StringBuilder changes) {
        String date = form.getOrDefault("date", "");
        set(todo, "begin", date.isEmpty() ? null : date + " " + time(form.get("begin"), "00:00"), changes);
        set(todo, "end", date.isEmpty() ? null : date + " " + time(form.get("end"), "23:59"), changes);
    }

    private static String time(String hhmm, String fallback) {
        return (hhmm != null && hhmm.length() == 4 ? hhmm.substring(0, 2) + ":" + hhmm.substring(2) : fallback) + ":00";
    }

    /** Creates a task from the form fields ending with the suffix ("" or "[i]"). */
    private int createTask(String actor, String projectID, int parent, Map<String, String> form, String suffix) {
        if (!server.store.get("Project").containsKey(Integer.valueOf(projectID))) throw new OfficeServer.Fail("项目不存在。");
        String name = required(form, "name" + suffix);
        String assignedTo = form.getOrDefault("assignedTo" + suffix, "");
        float estimate = (Float) value("estimate", form.getOrDefault("estimate" + suffix, ""));
        JsonObject task = new JsonObject();
        int id = nextId("Task");
        task.addProperty("id", id);
        task.addProperty("name", name);
        task.addProperty("project", Integer.valueOf(projectID));
        task.addProperty("parent", parent);
        task.addProperty("type", "misc");
        task.addProperty("status", "wait");
        task.addProperty("pri", (Integer) value("pri", OfficeServer.param(form, "pri" + suffix, "3")));
        task.addProperty("desc", form.getOrDefault("desc" + suffix, ""));
        task.addProperty("createdBy", actor);
        task.addProperty("createdDate", server.nowText());
        task.addProperty("assignedTo", assignedTo);
        if (!assignedTo.isEmpty()) task.addProperty("assignedDate", server.nowText());
        task.addProperty("estimate", estimate);
        task.addProperty("left", estimate);
        task.addProperty("consumed", 0f);
        set(task, "deadline", value("deadline", form.getOrDefault("deadline" + suffix, "")), null);
        task.addProperty("finishedBy", "");
        task.addProperty("closedBy", "");
        task.add("histories", new JsonArray());
        task.add("team", new JsonArray());
        server.store.get("Task").put(id, task);
        history(task, "Task", "create", actor, "", "");
        return id;
    }

    /** Sub-tasks from name[i], desc[i], pri[i], assignedTo[i], estimate[i], deadline[i], parent[i]. */
    private JsonElement batchCreate(String actor, Map<String, String> q, Map<String, String> form) {
        String projectID = OfficeServer.param(q, "projectID", "0");
        String parentID = OfficeServer.param(q, "parent", "0");
        JsonObject parent = parentID.equals("0") ? null : server.find("Task", parentID, actor);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i == 0 || form.containsKey("name[" + i + "]"); i++) {
            String suffix = "[" + i + "]";
            if (i > 0 && form.get("name" + suffix).isEmpty()) continue;
            int parentOfRow = Integer.parseInt(OfficeServer.param(form, "parent" + suffix, parentID));
            ids.append(ids.length() > 0 ? "," : "").append(createTask(actor, projectID, parentOfRow, form, suffix));
        }
        if (parent != null) history(parent, "Task", "createSubTask", actor, "", "新建了子任务 #" + ids + "。");
        return new JsonPrimitive(ids.toString());
    }

    private void history(JsonObject record, String module, String action, String actor, String comment, String changes) {
        JsonObject history = new JsonObject();
        int id = record.get("id").getAsInt();
        history.addProperty("id", ++server.lastHistoryId);
        history.addProperty("objectType", module.toLowerCase());
        history.addProperty("objectID", id);
        history.addProperty("customer", 0);
        history.addProperty("contact", 0);
        history.addProperty("action", action);
        history.addProperty("date", server.nowText());
        history.addProperty("actor", actor);
        history.addProperty("comment", comment == null ? "" : comment);
        history.addProperty("history", changes);
        history.addProperty("content", "");
        record.getAsJsonArray("histories").add(history);
        server.touch(module, id);
    }

    private int nextId(String type) {
        return server.store.get(type).isEmpty() ? 1 : server.store.get(type).lastKey() + 1;
    }

    private static String required(Map<String, String> form, String field) {
        String value = form.get(field);
        if (value == null || value.trim().isEmpty()) {
            throw new OfficeServer.Fail("缺少必填字段：" + field.replaceAll("\\[\\d+]$", ""));
        }
        return value;
    }

    /** A form text as the field's type: int, float, date ("yyyy-MM-dd" gets midnight) or text. */
    private static Object value(String field, String text) {
        switch (field) {
            case "pri":
            case "project":
            case "idvalue":
                return text.isEmpty() ? 0 : (int) Float.parseFloat(text);
            case "estimate":
            case "consumed":
            case "left":
                return text.isEmpty() ? 0f : Float.parseFloat(text);
            case "deadline":
            case "begin":
            case "end":
            case "realStarted":
                return text.isEmpty() ? null : text.length() == 10 ? text + " 00:00:00" : text;
            default:
                return text;
        }
    }

    /** Sets a field; a real change is written into the history text. */
    private static void set(JsonObject record, String field, Object value, StringBuilder changes) {
        JsonElement now = value == null ? JsonNull.INSTANCE
                : value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(value.toString());
        JsonElement old = record.has(field) ? record.get(field) : JsonNull.INSTANCE;
        if (old.equals(now)) return;
        record.add(field, now);
        if (changes != null) {
            changes.append("修改了 <strong>").append(field).append("</strong>，旧值为 \"").append(show(old))
                    .append("\"，新值为 \"").append(show(now)).append("\"。<br />");
        }
    }

    private static String show(JsonElement value) {
        return value.isJsonNull() ? "" : value.getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
