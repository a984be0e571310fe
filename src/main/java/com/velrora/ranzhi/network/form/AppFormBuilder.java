package com.velrora.ranzhi.network.form;

import android.content.Context;
import android.os.Bundle;

import com.velrora.ranzhi.R;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Member;
import com.velrora.ranzhi.models.Project;
import com.velrora.ranzhi.models.Task;
import com.velrora.ranzhi.models.Todo;
import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.network.WebAppType;
import com.velrora.ranzhi.utils.DateHelper;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.views.form.BoolOperateResult;
import com.velrora.ranzhi.views.form.FormDescriptor;
import com.velrora.ranzhi.views.form.FormRow;
import com.velrora.ranzhi.views.form.FormRowType;

import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Static factory with no state of its own; every builder reads what it needs from the EntityAction
 * it is given and from DataStore.
 */
public class AppFormBuilder
{
    /**
     * Tags that match no case leave formatDescriptor null, so callers get null for unsupported
     * actions. "Task.assignTo" falls through to share the activate form. The three comment tags
     * share one builder that builds its own request parameters. The sub-task builder can also
     * return null when the action carries no bundle.
     */
    public static FormDescriptor createForm(EntityAction action)
    {
        FormDescriptor formDescriptor = null;
        switch (action.getTag()) {
            case "Todo.create":
                formDescriptor = createTodoCreateForm(action);
                break;
            case "Todo.edit":
                formDescriptor = createTodoEditForm(action);
                break;

            case "Task.create":
                formDescriptor = createTaskCreateForm(action);
                break;
            case "Task.edit":
                formDescriptor = createTaskEditForm(action);
                break;
            case "Task.createSubTask":
                formDescriptor = createTaskCreateSubTaskForm(action);
                break;
            case "Task.start":
                formDescriptor = createTaskStartForm(action);
                break;
            case "Task.assignTo":
            case "Task.activate":
                formDescriptor = createTaskActivateForm(action);
                break;
            case "Task.finish":
                formDescriptor = createTaskFinishForm(action);
                break;
            case "Task.recordEstimate":
                formDescriptor = createTaskRecordEstimateForm(action);
                break;

            case "Project.edit":
                formDescriptor = createProjectEditForm(action);
                break;

            case "Task.comment":
            case "Todo.comment":
            case "Project.comment":
                formDescriptor = createCommonCommentForm(action);
                break;
        }
        return formDescriptor;
    }

    /**
     * The title combines the action's display name with the localized entity type. A suffix such
     * as " #42" is added only when the entity id is positive, so an action on id 0 gets the plain
     * title. Several builders replace this title with setTitle and use only the descriptor this
     * creates.
     */
    public static FormDescriptor createBaseFormDescriptor(EntityAction action)
    {
        Context context = action.getContext();
        String title = context.getString(R.string.text_format_action_entity, action.getDisplayName(context),
                Helper.getEnumText(context, action.getEntityType()));
        if (action.getEntityId() > 0) title += " #" + action.getEntityId();
        return new FormDescriptor(title);
    }

    //-------- Common Funcs ----------

    private static LinkedHashMap<String, Integer> getPriAlternate(Context context)
    {
        // Priority choices come from the pri_names string array, so the number of choices follows
        // the resource, not the code.
        String[] names = context.getResources().getStringArray(R.array.pri_names);
        LinkedHashMap<String, Integer> alternateValues = new LinkedHashMap<>();
        for (int i = 0; i < names.length; ++i) {
            // Each label shows its own index, and that index is the submitted value: the entry at
            // index 3 becomes "<name> - 3" mapped to 3. The default pri of 3 used by the create
            // forms selects that entry, and LinkedHashMap keeps the array order for display.
            alternateValues.put(names[i] + " - " + i, i);
        }
        return alternateValues;
    }

    /**
     * Keys are the labels shown and values are the account strings that get submitted. The
     * optional blank entry comes first so the picker can be left empty. The current user comes
     * next, then every stored Member. A member whose display name equals an earlier key overwrites
     * that key's account but keeps its earlier position.
     */
    public static LinkedHashMap<String, String> getMemberAlternate(EntityAction action, boolean hasBlank)
    {
        User me = action.getUser();
        // All Member rows are read from the local Realm store, so the list covers only members
        // already synced into DataStore.
        RealmResults<Member> members = DataStore.all(Member.class);

        LinkedHashMap<String, String> alternateValues = new LinkedHashMap<>();
        if (hasBlank) alternateValues.put("", "");

        alternateValues.put(me.getName(), me.getAccount());
        for (Member member : members) {
            alternateValues.put(member.getDisplayName(), member.getAccount());
        }
        return alternateValues;
    }
    /**
     * This overload has no blank entry; the project manager picker uses it, so a manager is always
     * chosen from the list.
     */
    public static LinkedHashMap<String, String> getMemberAlternate(EntityAction action)
    {
        return getMemberAlternate(action, false);
    }

    /**
     * Only projects returned by the "doing" query for the current user are offered, keyed by name
     * and mapped to the integer id submitted as the project. Projects that share a name collapse
     * into one entry holding the last id read.
     */
    public static LinkedHashMap<String, Integer> getProjectAlternate(EntityAction action)
    {
        User me = action.getUser();
        RealmResults<RealmObject> projects = DataStore.query(Project.QueryType.doing, me);

        LinkedHashMap<String, Integer> alternateValues = new LinkedHashMap<>();
        for (RealmObject obj : projects) {
            // The query is typed as RealmObject, so each item is cast to Project to read its name
            // and id.
            Project project = (Project) obj;
            alternateValues.put(project.getName(), project.getId());
        }
        return alternateValues;
    }

    /**
     * Enum choices are keyed by localized text and map to the enum constant itself, so the row
     * submits the constant rather than a string.
     */
    private static <T extends Enum> LinkedHashMap<String, T> getEnumAlternate(T[] values, Context context)
    {
        LinkedHashMap<String, T> alternateValues = new LinkedHashMap<>();
        for (T value : values) {
            // Constants whose name starts with an underscore are left out of the choices, which
            // keeps them out of the status selectors.
            if (value.name().startsWith("_")) continue;
            alternateValues.put(Helper.getEnumText(context, value), value);
        }
        return alternateValues;
    }


    //-------- Todo Funcs ----------

    private static FormDescriptor createTodoCreateForm(EntityAction action)
    {
        Context context = action.getContext();
        // The base descriptor is reused, but its title is replaced below. The title uses the
        // action type's enum text, and because the base title is dropped it never carries an id
        // suffix.
        FormDescriptor todoCreateForm = createBaseFormDescriptor(action);
        String title = context.getString(R.string.text_format_action_entity,
                Helper.getEnumText(context, action.getActionType()),
                Helper.getEnumText(context, action.getEntityType()));
        todoCreateForm.setTitle(title);

        // The date and begin rows both default to now, and the end row defaults to sixty minutes
        // later: a form opened at 14:20 starts with end 15:20.
        Date today = new Date();
        Calendar nextHour = Calendar.getInstance();
        nextHour.setTime(today);
        nextHour.add(Calendar.MINUTE, 60);

        todoCreateForm.addRow(new FormRow<>("name", FormRowType.SingleText,
                context.getString(R.string.entity_attr_name), null, context.getString(R.string.text_form_required), true))
                .addRow(new FormRow<>("desc", FormRowType.MultiText, context.getString(R.string.entity_attr_desc), null))
                .addRow(new FormRow<>("pri", FormRowType.Selector, context.getString(R.string.entity_attr_pri), 3)
                        .setAlternateValues(getPriAlternate(context)))
                .addRow(new FormRow<>("assignedTo", FormRowType.Picker, context.getString(R.string.entity_attr_assignTo), null)
                        .setAlternateValues(getMemberAlternate(action, true)))
                .addRow(new FormRow<>("date", FormRowType.Date, context.getString(R.string.text_date), today))
                .addRow(new FormRow<>("begin", FormRowType.Time, context.getString(R.string.text_begin_time), today))
                .addRow(new FormRow<>("end", FormRowType.Time, context.getString(R.string.text_end_time), nextHour.getTime()));

        // A row value that is still a String maps to null, and a Date is formatted. The date row
        // gives a year-month-day string, while begin and end give four-digit 24-hour times, so
        // 9:05 becomes "0905". Rows not named here pass through unchanged.
        todoCreateForm.setFormValueFormater((row, value) -> {
            switch (row.getName()) {
                case "date":
                    value = (value instanceof String) ? null : DateHelper.formatDate((Date) value, "yyyy-MM-dd");
                    break;
                case "begin":
                case "end":
                    value = (value instanceof String) ? null : DateHelper.formatDate((Date) value, "HHmm");
                    break;
            }
            return value;
        }).setSubmitAsyncTask(values -> {
            // Fixed fields that the form does not show are added to the submitted values: type
            // "custom" and idvalue 0.
            values.put("type", "custom");
            values.put("idvalue", 0);
            // The params argument is null here, unlike the task-create, sub-task and comment
            // builders, which route the request through a params map they build themselves.
            boolean success = WebActionHandler.handleCommonAction(action, null, values).getResult();
            return new BoolOperateResult(success);
        });

        return todoCreateForm;
    }

    private static FormDescriptor createTodoEditForm(EntityAction action)
    {
        Context context = action.getContext();
        FormDescriptor todoEditForm = createBaseFormDescriptor(action);

        Todo todo = (Todo) action.getEntityObject();
        String todoType = todo.getType();
        todoEditForm.addRow(new FormRow<>("name", FormRowType.SingleText, context.getString(R.string.entity_attr_name),
                todo.getName(), context.getString(R.string.text_form_required), true))
                .addRow(new FormRow<>("desc", FormRowType.MultiText, context.getString(R.string.entity_attr_desc), todo.getDesc()))
                .addRow(new FormRow<>("pri", FormRowType.Selector, context.getString(R.string.entity_attr_pri), todo.getPri())
                        .setAlternateValues(getPriAlternate(context)))
                .addRow(new FormRow<>("status", FormRowType.Selector, context.getString(R.string.entity_attr_status),
                        todo.getTodoStatus()).setAlternateValues(getEnumAlternate(Todo.Status.values(), context)))
                .addRow(new FormRow<>("assignedTo", FormRowType.Picker, context.getString(R.string.entity_attr_assignTo), todo.getAssignedTo())
                        .setAlternateValues(getMemberAlternate(action, true)))
                .addRow(new FormRow<>("date", FormRowType.Date, context.getString(R.string.text_date), todo.getBegin()))
                .addRow(new FormRow<>("begin", FormRowType.Time, context.getString(R.string.text_begin_time), todo.getBegin()))
                .addRow(new FormRow<>("end", FormRowType.Time, context.getString(R.string.text_end_time), todo.getEnd()))
                .addRow(new FormRow<>("comment", FormRowType.MultiText, context.getString(R.string.entity_attr_comment), null));

        // Same conversion as in the create form: a String value becomes null, date becomes
        // year-month-day and begin and end become "HHmm".
        todoEditForm.setFormValueFormater((row, value) -> {
            switch (row.getName()) {
                case "date":
                    value = (value instanceof String) ? null : DateHelper.formatDate((Date) value, "yyyy-MM-dd");
                    break;
                case "begin":
                case "end":
                    value = (value instanceof String) ? null : DateHelper.formatDate((Date) value, "HHmm");
                    break;
            }
            return value;
        }).setSubmitAsyncTask(values -> {
            values.put("type", todoType);
            boolean success = WebActionHandler.handleCommonAction(action, null, values).getResult();
            return new BoolOperateResult(success);
        });

        return todoEditForm;
    }


    //-------- Project Funcs ----------

    private static FormDescriptor createProjectEditForm(EntityAction action)
    {
        Context context = action.getContext();
        FormDescriptor projectEditForm = createBaseFormDescriptor(action);

        // The action is expected to carry a Project. The manager picker uses the overload without
        // a blank, unlike the assignee pickers.
        Project project = (Project) action.getEntityObject();
        projectEditForm.addRow(new FormRow<>("name", FormRowType.SingleText, context.getString(R.string.entity_attr_name),
                project.getName(), context.getString(R.string.text_form_required), true))
                .addRow(new FormRow<>("manager", FormRowType.Picker, context.getString(R.string.entity_attr_manager),
                        project.getManager()).setAlternateValues(getMemberAlternate(action)))
                .addRow(new FormRow<>("begin", FormRowType.Date, context.getString(R.string.text_begin_time), project.getBegin()))
                .addRow(new FormRow<>("end", FormRowType.Date, context.getString(R.string.text_end_time), project.getEnd()))
                .addRow(new FormRow<>("desc", FormRowType.MultiText, context.getString(R.string.entity_attr_desc), project.getDesc()));

        projectEditForm.setFormValueFormater((row, value) -> {
            switch (row.getName()) {
                case "begin":
                case "end":
                    value = (value instanceof String) ? null : DateHelper.formatDate((Date) value, "yyyy-MM-dd");
                    break;
            }
            return value;
        }).setSubmitAsyncTask(values -> {
            boolean success = WebActionHandler.handleCommonAction(action, null, values).getResult();
            return new BoolOperateResult(success);
        });

        return projectEditForm;
    }

    //-------- Task Funcs ----------

    private static FormDescriptor createTaskActivateForm(EntityAction action)
    {
        // This form serves both activate and assignTo. It has no date rows, so no formatter is set
        // and the values reach the submit task as the rows hold them.
        Context context = action.getContext();
        String hourText = context.getString(R.string.text_hour);
        FormDescriptor taskActivateForm = createBaseFormDescriptor(action);

        Task task = (Task) action.getEntityObject();
        // The assignee is prefilled from the task and the blank entry allows clearing it. The
        // hours left are prefilled from the task, with the hour text as the row's extra argument.
        taskActivateForm.addRow(new FormRow<>("assignedTo", FormRowType.Picker, context.getString(R.string.entity_attr_assignTo), task.getAssignedTo())
                .setAlternateValues(getMemberAlternate(action, true)))
                .addRow(new FormRow<>("left", FormRowType.NumberDecimal, context.getString(R.string.entity_attr_left), task.getLeft(), hourText))
                .addRow(new FormRow<>("comment", FormRowType.MultiText, context.getString(R.string.entity_attr_comment), null));

        taskActivateForm.setSubmitAsyncTask(values -> {
            boolean success = WebActionHandler.handleCommonAction(action, null, values).getResult();
            return new BoolOperateResult(success);
        });

        return taskActivateForm;
    }

    private static FormDescriptor createTaskStartForm(EntityAction action)
    {
        Context context = action.getContext();
        String hourText = context.getString(R.string.text_hour);
        FormDescriptor taskStartForm = createBaseFormDescriptor(action);

        Task task = (Task) action.getEntityObject();
        // The real start defaults to today. Consumed and left start from the task's current hours
        // so the user only adjusts them.
        taskStartForm.addRow(new FormRow<>("realStarted", FormRowType.Date,
                context.getString(R.string.entity_attr_real_start), new Date()))
                .addRow(new FormRow<>("consumed", FormRowType.NumberDecimal, context.getString(R.string.entity_attr_consumed),
                        task.getConsumed(), hourText))
                .addRow(new FormRow<>("left", FormRowType.NumberDecimal, context.getString(R.string.entity_attr_left),
                        task.getLeft(), hourText))
                .addRow(new FormRow<>("comment", FormRowType.MultiText, context.getString(R.string.entity_attr_comment), null));

        // Only realStarted needs converting; a String value there is sent as null.
        taskStartForm.setFormValueFormater((row, value) -> {
            switch (row.getName()) {
                case "realStarted":
                    value = (value instanceof String) ? null : DateHelper.formatDate((Date) value, "yyyy-MM-dd");
                    break;
            }
            return value;
        }).setSubmitAsyncTask(values -> {
            boolean success = WebActionHandler.handleCommonAction(action, null, values).getResult();
            return new BoolOperateResult(success);
        });

        return taskStartForm;
    }


    private static FormDescriptor createTaskFinishForm(EntityAction action)
    {
        Context context = action.getContext();
        String hourText = context.getString(R.string.text_hour);
        FormDescriptor taskFinishForm = createBaseFormDescriptor(action);

        Task task = (Task) action.getEntityObject();
        Date now = new Date();
        // Consumed is labeled as the total and prefilled from the task. The finish date and time
        // both default to the same moment, now.
        taskFinishForm.addRow(new FormRow<>("consumed", FormRowType.NumberDecimal, context.getString(R.string.entity_attr_consumed_total),
                task.getConsumed(), hourText))
                .addRow(new FormRow<>("finishedDate", FormRowType.Date, context.getString(R.string.entity_attr_finish_date), now))
                .addRow(new FormRow<>("finishedTime", FormRowType.Time, context.getString(R.string.entity_attr_finish_time), now))
                .addRow(new FormRow<>("assignedTo", FormRowType.Picker, context.getString(R.string.entity_attr_assignTo), task.getAssignedTo())
                        .setAlternateValues(getMemberAlternate(action, true)))
                .addRow(new FormRow<>("comment", FormRowType.MultiText, context.getString(R.string.entity_attr_comment), null));

        taskFinishForm.setFormValueFormater((row, value) -> {
            switch (row.getName()) {
                case "finishedDate":
                    value = (value instanceof String) ? null : DateHelper.formatDate((Date) value, "yyyy-MM-dd");
                    break;
                case "finishedTime":
                    value = (value instanceof String) ? null : DateHelper.formatDate((Date) value, "HH:mm:ss");
                    break;
            }
            return value;
        }).setSubmitAsyncTask(values -> {
            // The two formatted parts are joined with a space, for example the date string
            // followed by " 14:05:00". The result replaces finishedDate, and finishedTime is
            // removed, so only the combined value is sent.
            String finishedOn = values.get("finishedDate") + " " + values.get("finishedTime");
            values.put("finishedDate", finishedOn);
            values.remove("finishedTime");
            boolean success = WebActionHandler.handleCommonAction(action, null, values).getResult();
            return new BoolOperateResult(success);
        });

        return taskFinishForm;
    }

    private static FormDescriptor createTaskRecordEstimateForm(EntityAction action)
    {
        Context context = action.getContext();
        String hourText = context.getString(R.string.text_hour);
        FormDescriptor taskRecordEstimateForm = createBaseFormDescriptor(action);

        Task task = (Task) action.getEntityObject();
        // Consumed starts at 0 instead of the task's consumed value, so the user enters the effort
        // for this record. Left is prefilled from the task.
        taskRecordEstimateForm.addRow(new FormRow<>("consumed", FormRowType.NumberDecimal,
                context.getString(R.string.entity_attr_consumed), 0f, hourText))
                .addRow(new FormRow<>("left", FormRowType.NumberDecimal, context.getString(R.string.entity_attr_left),
                        task.getLeft(), hourText))
                .addRow(new FormRow<>("comment", FormRowType.MultiText, context.getString(R.string.entity_attr_comment), null));

        taskRecordEstimateForm.setSubmitAsyncTask(values -> {
            boolean success = WebActionHandler.handleCommonAction(action, null, values).getResult();
            return new BoolOperateResult(success);
        });

        return taskRecordEstimateForm;
    }

    private static FormDescriptor createTaskCreateForm(EntityAction action)
    {
        Context context = action.getContext();
        String hourText = context.getString(R.string.text_hour);
        FormDescriptor taskCreateForm = createBaseFormDescriptor(action);
        String title = context.getString(R.string.text_format_action_entity,
                Helper.getEnumText(context, action.getActionType()),
                Helper.getEnumText(context, action.getEntityType()));
        taskCreateForm.setTitle(title);

        // The project row's start value comes from the bundle's "project" int, with -1 as the
        // marker for no project. A missing bundle or a negative id leaves it null, so the required
        // picker starts empty.
        Integer projectId = null;
        Bundle actionBundle = action.getBundle();
        if (actionBundle != null) {
            projectId = actionBundle.getInt("project", -1);
            if (projectId < 0) projectId = null;
        }

        // The project picker only offers projects from the "doing" query and is marked required.
        // The create form has no status, consumed or left rows.
        taskCreateForm.addRow(new FormRow<>("project", FormRowType.Picker, context.getString(R.string.entity_attr_project), projectId)
                .setAlternateValues(getProjectAlternate(action)).setRequired(true))
                .addRow(new FormRow<>("name", FormRowType.SingleText, context.getString(R.string.entity_attr_name), null,
                        context.getString(R.string.text_form_required), true))
                .addRow(new FormRow<>("desc", FormRowType.MultiText, context.getString(R.string.entity_attr_desc), null))
                .addRow(new FormRow<>("pri", FormRowType.Selector, context.getString(R.string.entity_attr_pri), 3)
                        .setAlternateValues(getPriAlternate(context)))
                .addRow(new FormRow<>("assignedTo", FormRowType.Picker, context.getString(R.string.entity_attr_assignTo), null)
                        .setAlternateValues(getMemberAlternate(action, true)))
                .addRow(new FormRow<>("estimate", FormRowType.NumberDecimal, context.getString(R.string.entity_attr_estimate), null, hourText))
                .addRow(new FormRow<>("deadline", FormRowType.Date, context.getString(R.string.text_deadline), null));

        // Only the deadline row is converted to year-month-day; a String value there becomes null.
        taskCreateForm.setFormValueFormater((row, value) -> {
            switch (row.getName()) {
                case "deadline":
                    value = (value instanceof String) ? null : DateHelper.formatDate((Date) value, "yyyy-MM-dd");
                    break;
            }
            return value;
        }).setSubmitAsyncTask(values -> {
            // Unlike the edit forms, this builds the request routing itself. The app comes from
            // the entity type, the module is the enum name and the method is the action name, with
            // projectID carried in the params.
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>()
            {{
                put("app", WebAppType.from(action.getEntityType()).name());
                put("module", action.getEntityType().name());
                put("method", action.getName());
                // The project row is required, so the picker has a value here.
                put("projectID", values.get("project").toString());
                put("viewType", "json");
            }};
            // The project is moved out of the form values because it already travels as projectID
            // in the params, and a fixed multiple flag of "0" is added.
            values.remove("project");
            values.put("multiple", "0");
            boolean success = WebActionHandler.handleCommonAction(action, params, values).getResult();
            return new BoolOperateResult(success);
        });

        return taskCreateForm;
    }

    private static FormDescriptor createTaskCreateSubTaskForm(EntityAction action)
    {
        Context context = action.getContext();
        String hourText = context.getString(R.string.text_hour);
        FormDescriptor taskCreateForm = createBaseFormDescriptor(action);

        // The title is replaced before the bundle check, but without a bundle the method returns
        // null and createForm passes that null on.
        taskCreateForm.setTitle(context.getString(R.string.text_create_task_children));
        Bundle actionBundle = action.getBundle();
        if (actionBundle == null) return null;

        // Bundle.getInt without a default returns 0 for a missing key, so an absent project or
        // parent id is sent as 0.
        final int projectId = actionBundle.getInt("project");
        final int parentId = actionBundle.getInt("parent");

        // Field names carry the index [0] because the request uses batchCreate, which takes
        // arrays; this form fills only the first slot.
        taskCreateForm.addRow(new FormRow<>("name[0]", FormRowType.SingleText, context.getString(R.string.entity_attr_name), null,
                context.getString(R.string.text_form_required), true))
                .addRow(new FormRow<>("desc[0]", FormRowType.MultiText, context.getString(R.string.entity_attr_desc), null))
                .addRow(new FormRow<>("pri[0]", FormRowType.Selector, context.getString(R.string.entity_attr_pri), 3)
                        .setAlternateValues(getPriAlternate(context)))
                .addRow(new FormRow<>("assignedTo[0]", FormRowType.Picker, context.getString(R.string.entity_attr_assignTo), null)
                        .setAlternateValues(getMemberAlternate(action, true)))
                .addRow(new FormRow<>("estimate[0]", FormRowType.NumberDecimal, context.getString(R.string.entity_attr_estimate), null, hourText))
                .addRow(new FormRow<>("deadline[0]", FormRowType.Date, context.getString(R.string.text_deadline), null));

        // The case label must match the indexed row name "deadline[0]", or the Date would reach
        // the submit task unformatted.
        taskCreateForm.setFormValueFormater((row, value) -> {
            switch (row.getName()) {
                case "deadline[0]":
                    value = (value instanceof String) ? null : DateHelper.formatDate((Date) value, "yyyy-MM-dd");
                    break;
            }
            return value;
        }).setSubmitAsyncTask(values -> {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>()
            {{
                put("app", WebAppType.from(action.getEntityType()).name());
                put("module", action.getEntityType().name());
                put("method", "batchCreate");
                put("projectID", "" + projectId);
                put("parent", "" + parentId);
                put("viewType", "json");
            }};
            values.put("parent[0]", "" + parentId);
            boolean success = WebActionHandler.handleCommonAction(action, params, values).getResult();
            return new BoolOperateResult(success);
        });

        return taskCreateForm;
    }

    private static FormDescriptor createTaskEditForm(EntityAction action)
    {
        Context context = action.getContext();
        String hourText = context.getString(R.string.text_hour);
        FormDescriptor taskEditForm = createBaseFormDescriptor(action);

        // The task's project id is read while the form is built and captured for submission,
        // because the edit form shows no project row.
        Task task = (Task) action.getEntityObject();
        int targetProject = task.getProject();
        // The free-text row here is named "remark", not "comment" as in the other forms, though it
        // uses the same comment label.
        taskEditForm.addRow(new FormRow<>("name", FormRowType.SingleText, context.getString(R.string.entity_attr_name), task.getName(),
                context.getString(R.string.text_form_required), true))
                .addRow(new FormRow<>("desc", FormRowType.MultiText, context.getString(R.string.entity_attr_desc), task.getDesc()))
                .addRow(new FormRow<>("pri", FormRowType.Selector, context.getString(R.string.entity_attr_pri), task.getPri())
                        .setAlternateValues(getPriAlternate(context)))
                .addRow(new FormRow<>("status", FormRowType.Selector, context.getString(R.string.entity_attr_status),
                        task.getTaskStatus()).setAlternateValues(getEnumAlternate(Task.Status.values(), context)))
                .addRow(new FormRow<>("assignedTo", FormRowType.Picker, context.getString(R.string.entity_attr_assignTo), task.getAssignedTo())
                        .setAlternateValues(getMemberAlternate(action, true)))
                .addRow(new FormRow<>("estimate", FormRowType.NumberDecimal, context.getString(R.string.entity_attr_estimate),
                        task.getEstimate(), hourText))
                .addRow(new FormRow<>("consumed", FormRowType.NumberDecimal, context.getString(R.string.entity_attr_consumed),
                        task.getConsumed(), hourText))
                .addRow(new FormRow<>("left", FormRowType.NumberDecimal, context.getString(R.string.entity_attr_left), task.getLeft(), hourText))
                .addRow(new FormRow<>("deadline", FormRowType.Date, context.getString(R.string.text_deadline), task.getDeadline()))
                .addRow(new FormRow<>("remark", FormRowType.MultiText, context.getString(R.string.entity_attr_comment), null));

        // Only the deadline row holds a Date; a String value there is sent as null.
        taskEditForm.setFormValueFormater((row, value) -> {
            switch (row.getName()) {
                case "deadline":
                    value = (value instanceof String) ? null : DateHelper.formatDate((Date) value, "yyyy-MM-dd");
                    break;
            }
            return value;
        }).setSubmitAsyncTask(values -> {
            // The captured project id is added back so that the edit request still states the
            // task's project.
            values.put("project", targetProject);
            boolean success = WebActionHandler.handleCommonAction(action, null, values).getResult();
            return new BoolOperateResult(success);
        });

        return taskEditForm;
    }


    //-------- Common Funcs ----------

    private static FormDescriptor createCommonCommentForm(EntityAction action)
    {
        Context context = action.getContext();
        FormDescriptor commentForm = createBaseFormDescriptor(action);

        // The base title is replaced with the comment title format, filled with text such as
        // "<entity type text>#42" built from the localized entity type and id. This title always
        // includes the id, even when it is 0.
        String title = context.getString(R.string.comment_title_format,
                Helper.getEnumText(context, action.getEntityType()) + "#" + action.getEntityId());
        commentForm.setTitle(title);

        // The only row is the comment text; no formatter is needed because there are no date rows.
        commentForm.addRow(new FormRow<>("comment", FormRowType.MultiText, context.getString(R.string.entity_attr_comment), null));
        commentForm.setSubmitAsyncTask(values -> {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>()
            {{
                put("app", WebAppType.from(action.getEntityType()).name());
                put("module", action.getEntityType().name());
                // Comments are posted through the entity's edit method with a comment flag of
                // "true", not through a separate comment method.
                put("method", "edit");
                // The id key is built from the lowercased enum name plus "ID": a Task entity gives
                // "taskID" and a Project gives "projectID".
                put(action.getEntityType().name().toLowerCase() + "ID", "" + action.getEntityId());
                put("comment", "true");
                put("viewType", "json");
            }};
            boolean success = WebActionHandler.handleCommonAction(action, params, values).getResult();
            return new BoolOperateResult(success);
        });

        return commentForm;
    }

}
