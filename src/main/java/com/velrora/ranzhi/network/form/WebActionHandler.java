/*
 * Runs entity actions against the web backend. handle first checks that the action has a usable
 * context and user, then dispatches on the "EntityType.name" tag. Plain state changes are posted
 * straight to the server through handleCommonAction. Create, edit, comment and similar actions
 * open BaseFormActivity with the action bundled and return code 12 at once. The async handle
 * overload runs that dispatch in doInBackground, then in onPostExecute calls handleActionComplete,
 * which posts a completion event and, on success, a sync request, before invoking the caller's
 * callback. Result codes: 10 for no usable context, 11 for an unsupported tag, 12 for a form
 * opened.
 */
package com.velrora.ranzhi.network.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velrora.ranzhi.App;
import com.velrora.ranzhi.activities.BaseFormActivity;
import com.velrora.ranzhi.events.SyncRequestEvent;
import com.velrora.ranzhi.events.WebActionCompleteEvent;
import com.velrora.ranzhi.models.ActionType;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.EntityType;
import com.velrora.ranzhi.network.SyncRequestTask;
import com.velrora.ranzhi.network.WebAPI;
import com.velrora.ranzhi.network.WebAppType;
import com.velrora.ranzhi.utils.CustomAsyncTask;
import com.velrora.ranzhi.utils.OperateBundle;
import com.velrora.ranzhi.utils.OperateResult;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

public class WebActionHandler {
    public static OperateResult<Boolean> handle(EntityAction action) {
        OperateResult<Boolean> result;
        if (action.isContextAvailable()) {
            // Tags come from EntityAction.getTag, for example "Task.close" for a close action on a
            // Task entity.
            switch (action.getTag()) {
                case "Todo.finish":
                case "Todo.activate":
                case "Todo.delete":
                case "Todo.close":
                case "Project.suspend":
                case "Project.activate":
                case "Project.finish":
                case "Task.close":
                case "Task.delete":
                case "Task.cancel":
                    result = handleCommonAction(action);
                    break;
                case "Todo.create":
                case "Todo.edit":
                case "Todo.comment":
                case "Project.edit":
                case "Project.comment":
                case "Task.comment":
                case "Task.create":
                case "Task.activate":
                case "Task.recordEstimate":
                case "Task.assignTo":
                case "Task.start":
                case "Task.finish":
                case "Task.edit":
                case "Task.createSubTask":
                    result = handleActionWithForm(action);
                    break;
                default:
                    // Tags not listed give code 11.
                    result = new OperateResult<Boolean>(false, 11);
            }
        } else {
            // Code 10 when isContextAvailable fails, so no server call or form is started.
            result = new OperateResult<Boolean>(false, 10);
        }
        return result;
    }


    public static OperateResult<Boolean> handleActionWithForm(EntityAction action) {
        Context context = action.getContext();
        Intent intent = new Intent(context, BaseFormActivity.class);
        intent.putExtra(BaseFormActivity.ARG_ACTION, action.toBundle());
        // An Activity gets startActivityForResult so the form's result comes back to it under
        // FORM_REQUEST_CODE.
        if (context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, BaseFormActivity.FORM_REQUEST_CODE);
        } else {
            context.startActivity(intent);
        }
        // Code 12 means the form was opened, not that the action finished; handleActionComplete
        // skips this code.
        return new OperateResult<>(true, 12);
    }

    public static void handleActionComplete(EntityAction action, OperateResult<Boolean> result)  {
        Context context = action.getContext();
        // Skipping code 12 keeps form actions from posting completion or sync events before the
        // form is submitted.
        if (context != null && result.getCode() != 12) {
            EventBus bus = App.get(context).getBus();
            bus.post(new WebActionCompleteEvent(action, result));
            if (result.getResult()) {
                // A positive id asks for a detail sync of that one entity; an id of 0 or less, as
                // in a create, asks for a full sync.
                if (action.getEntityId() > 0) {
                    SyncRequestTask syncTask = new SyncRequestTask(SyncRequestTask.TYPE_DETAIL);
                    Bundle syncTaskBundle = new Bundle();
                    syncTaskBundle.putString("entity", action.getEntity().toString());
                    syncTask.setBundle(syncTaskBundle);
                    bus.post(new SyncRequestEvent(syncTask));
                } else {
                    bus.post(new SyncRequestEvent(new SyncRequestTask(SyncRequestTask.TYPE_SYNC)));
                }
            }
        }
    }

    public static void handle(final EntityAction action, final CustomAsyncTask.OnPostExecuteHandler<OperateResult<Boolean>> onComplete) {
        new CustomAsyncTask<EntityAction, Integer, OperateResult<Boolean>>() {

            // Set in doInBackground so onPostExecute can pass the same action to
            // handleActionComplete.
            private EntityAction action;

            @Override
            protected OperateResult<Boolean> doInBackground(EntityAction... params) {
                action = params[0];
                return WebActionHandler.handle(action);
            }

            @Override
            protected void onPostExecute(OperateResult<Boolean> result) {
                handleActionComplete(action, result);
                if (onComplete != null) {
                    onComplete.onPostExecute(result);
                }
            }
        }.execute(action);
    }

    public static OperateResult<Boolean> handleCommonAction(final EntityAction action, LinkedHashMap<String, String> params, HashMap<String, Object> data) {

        final EntityType entityType = action.getEntityType();
        final int entityId = action.getEntityId();
        final String entityName = entityType.name();
        final String actionName = action.getName();

        if (params == null) {
            // LinkedHashMap keeps insertion order. For a Task with id 7 doing "close", this gives
            // app from WebAppType, module "Task", method "close", "TaskID" "7" and viewType
            // "json".
            params = new LinkedHashMap<String, String>() {{
                put("app", WebAppType.from(entityType).name());
                put("module", entityName);
                put("method", actionName);
                if (entityId > 0) {
                    put(entityName + "ID", "" + entityId);
                }
                put("viewType", "json");
            }};

        }
        if (data == null) {
            data = new HashMap<String, Object>() {{
                // The default request body carries only an empty comment.
                put("comment", "");
            }};
        }

        // action.getUser reaches the App through the action's context, which handle has already
        // checked.
        final OperateBundle<Boolean, String> resultBundle = WebAPI.postData(action.getUser(), params, data);

        if (resultBundle.getResult()) {
            // A successful post that returns code 9 is turned into a failure, so no local delete
            // follows.
            if (resultBundle.getCode() == 9) {
                resultBundle.setResult(false);
            }

            // For a delete confirmed by the server, the matching local Realm object is removed
            // inside a write transaction.
            if (action.getActionType() == ActionType.delete && resultBundle.getResult())
            {
                Realm realm = DataStore.getRealmSafe();
                realm.beginTransaction();
                RealmObject object = action.getEntityObject(realm);
                object.removeFromRealm();
                realm.commitTransaction();
            }
        }

        return resultBundle;
    }

    public static OperateResult<Boolean> handleCommonAction(EntityAction action) {
        // Uses the default request parameters and the empty-comment body.
        return handleCommonAction(action, null, null);
    }
}
