/*
 * Opens BaseFormActivity from an EntityAction bundle, edits its rows through the list adapter's
 * views and submits by clicking the last row. It then checks the refusal dialog, the activity
 * result, and what reached the server or the synced store. open keeps the newest
 * ActivityController in a field, and finishUp tears it down together with the Synchronizer made in
 * signInWithSync. Row positions are fixed by the form each action builds, so the indexes used here
 * must change if a form's rows do.
 */
package com.velrora.ranzhi.views.form;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrora.ranzhi.AppTestSupport;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.activities.BaseFormActivity;
import com.velrora.ranzhi.models.ActionType;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.models.EntityType;
import com.velrora.ranzhi.models.Task;
import com.velrora.ranzhi.models.Todo;
import com.velrora.ranzhi.network.Synchronizer;
import com.velrora.ranzhi.network.WebAPI;
import com.velrora.ranzhi.network.form.EntityAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forms opened as WebActionHandler opens them, submitted to the server stand-in. */
public class FormTest extends AppTestSupport {
    private Synchronizer synchronizer;
    /**
     * Set by open; finishUp tears down only the latest one, so a test that opens a second form
     * must destroy the first itself.
     */
    private ActivityController<BaseFormActivity> controller;

    @Before
    public void signInWithSync() {
        signInAndSync();
        synchronizer = new Synchronizer(app); // takes the sync requests that follow a submit
    }

    @After
    public void finishUp() {
        synchronizer.destroy();
        // Null when the test stopped before open ran, since @After runs even after a failure.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void todoCreateRefusesAnEmptyNameThenReachesTheServer() {
        BaseFormActivity form = open(ActionType.create, new Entity(EntityType.Todo));
        submit();
        // The refusal is read from the newest dialog's standard message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("请填写：名称", message.getText().toString());
        assertFalse(form.isFinishing());

        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) row(0)).setText("准备周会材料");
        submit();
        await(form::isFinishing);
        // The form reports success through the result extra of its result intent.
        Intent result = shadowOf(form).getResultIntent();
        assertTrue(result.getBooleanExtra("result", false));
        await(() -> {
            for (Todo todo : DataStore.all(Todo.class)) if ("准备周会材料".equals(todo.getName())) return todo.getBegin() != null;
            return false;
        });
    }

    @Test // a task created with no project picked is refused; an edit keeps the todo's priority
    public void taskCreateNeedsAProjectAndTodoEditKeepsThePriority() {
        open(ActionType.create, new Entity(EntityType.Task));
        ((EditText) row(1)).setText("新任务");
        // Row 1 held the name, so the refusal names the missing project instead.
        submit();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("请填写：所属项目", message.getText().toString());
        // Torn down here because open replaces controller and finishUp only reaches the newest
        // one.
        controller.pause().stop().destroy();

        BaseFormActivity form = open(ActionType.edit, new Entity(EntityType.Todo, 3));
        submit();
        await(form::isFinishing);
        assertEquals(1, WebAPI.getSingle(app.getUser(), EntityType.Todo, 3).getJson().optInt("pri"));
    }

    @Test
    public void taskFinishMergesTheDateAndTimeRows() {
        BaseFormActivity form = open(ActionType.finish, new Entity(EntityType.Task, 1));
        // Row 1 opens the date picker and row 2 the time picker.
        row(1).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0 here, so 2 is March and the date becomes 2024-03-09.
        date.updateDate(2024, 2, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(); // the dialog hands the click on through the main looper
        row(2).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(17, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        submit();
        // The date and time rows merge into one value, with seconds set to 00.
        await(() -> "2024-03-09 17:45:00".equals(DataStore.<Task>get(EntityType.Task, 1).getFinishedDate()));
        assertEquals("done", DataStore.<Task>get(EntityType.Task, 1).getStatus());
        assertTrue(form.isFinishing());
    }

    private BaseFormActivity open(ActionType type, Entity entity) {
        Intent intent = new Intent(app, BaseFormActivity.class)
                .putExtra("ARG_ACTION", new EntityAction(type, entity, app).toBundle());
        // setup runs the activity through create, start and resume, so its rows exist when it
        // returns.
        controller = Robolectric.buildActivity(BaseFormActivity.class, intent).setup();
        return controller.get();
    }

    /** A row's view as FormManager builds it: its label, then its editor; the last row is the submit button. */
    private View row(int position) {
        ListView list = controller.get().findViewById(R.id.listview);
        LinearLayout row = (LinearLayout) list.getAdapter().getView(position, null, list);
        return row.getChildAt(row.getChildCount() - 1);
    }

    private void submit() {
        // The last adapter position is the submit row.
        row(((ListView) controller.get().findViewById(R.id.listview)).getAdapter().getCount() - 1).performClick();
    }
}
