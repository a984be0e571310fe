/*
 * Runs a form screen for one entity action carried in the launching intent. On creation the action
 * is rebuilt from its bundle, turned into a form descriptor, given a trailing submit row, and
 * rendered into the list view by a form manager. Both the submit row and the toolbar submit item
 * go through the manager's submit, which reports back through the listener callbacks here.
 * Validation failures and failed results show an alert. Success returns a result intent and closes
 * the screen. The displayMessage overloads show a coloured banner that can slide away after a
 * delay.
 */
package com.velrora.ranzhi.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;
import com.orhanobut.logger.Logger;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.network.form.AppFormBuilder;
import com.velrora.ranzhi.network.form.EntityAction;
import com.velrora.ranzhi.network.form.WebActionHandler;
import com.velrora.ranzhi.utils.colorswatch.MaterialColor;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;
import com.velrora.ranzhi.views.form.BoolOperateResult;
import com.velrora.ranzhi.views.form.FormDescriptor;
import com.velrora.ranzhi.views.form.FormManager;
import com.velrora.ranzhi.views.form.FormRow;
import com.velrora.ranzhi.views.form.FormValidationResult;
import com.velrora.ranzhi.views.form.OnSumitFormListener;

import java.util.HashMap;

public class BaseFormActivity extends BaseAppActivity implements OnSumitFormListener {

    @Bind(R.id.messager)
    TextView messagerView;
    /**
     * Key of the bundle extra that holds the action; afterSubmitForm hands the same action back
     * under "action".
     */
    public final static String ARG_ACTION = "ARG_ACTION";
    public final static int ACTION_MENU_GROUP_ID = 999;
    public final static int FORM_REQUEST_CODE = 1001;
    private EntityAction action;
    private FormManager formManager;
    @Bind(R.id.listview)
    ListView listView;
    @Override
    protected int getLayoutId(){
        return R.layout.activity_base_form;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // The action can only come from the intent, so creation stops here with a clear message
        // instead of failing later.
        if (intent == null) {
            throw new NullPointerException("Can't get intent object.");
        }
        // Must be set before setupForm, which builds the form from it, and is reused after
        // submission.
        action = new EntityAction(intent.getBundleExtra(ARG_ACTION), this);
        setupForm();
    }



    private void setupForm() {

        FormDescriptor formDescriptor = AppFormBuilder.createForm(action);
        // An unsupported action leaves nothing to show, so the alert's button closes the screen
        // and the return skips rendering.
        if (formDescriptor == null) {
            Logger.e("Can't create form descriptor for action %s.", action);
            displayAlert(getString(R.string.message_action_failed), getString(R.string.message_unsupport_entity_action),
                    (dialog, which) -> {
                        finish();
                    });
            return ;
        }
        //添加提交按钮
        formDescriptor.addRow(FormRow.submitRow(getString(R.string.action_submit)).setRequired(false).setOnRowClickListener((row) -> {
            if (formManager != null) {
                formManager.submit();
            }
        }));
        setTitle(formDescriptor.getTitle());

        // The manager and its listener are created only once, so a repeated setup re-renders into
        // the same manager.
        if (formManager == null) {
            formManager = new FormManager(this, listView);
            formManager.setOnSumitFormListener(this);
        }
        formManager.render(formDescriptor);
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_base_form, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The menu item submits through the same manager path as the submit row.
        if (item.getItemId() == R.id.action_submit ){
            formManager.submit();
            result = true;
        }else{
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }


    @Override
    public void onSubmitForm(HashMap<String, Object> formData) {
        //////  NOTE: do nothing
    }



    @Override
    public void afterSubmitForm(BoolOperateResult result) {
        // On success the activity result code is the operation's own code, not a standard OK code,
        // and the extras carry result, code, message and the action bundle for the caller.
        if (result.getResult()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", result.getResult());
            resultIntent.putExtra("code", result.getCode());
            resultIntent.putExtra("message", result.getMessage());
            resultIntent.putExtra("action", action.toBundle());
            this.setResult(result.getCode(), resultIntent);
            this.finish();
        }else{
            displayAlert(this.getString(R.string.message_action_failed), result.getFriendlyMessage(this));
        }
        // Runs for success and failure alike: finish() does not stop this method, so the handler
        // is still told.
        WebActionHandler.handleActionComplete(action, result);
    }

    @Override
    public void onValidateFailed(FormValidationResult validationResult, FormDescriptor formDescriptor) {
        // Only an alert is shown; the rendered form stays open for correction.
        displayAlert(this.getString(R.string.message_action_failed), validationResult.getFriendlyMessage(BaseFormActivity.this));
    }




    protected void displayMessage(Icon icon, String message, MaterialColorSwatch color, long duration){
        // Falls back to a direct lookup when the field has not been bound yet.
        if (messagerView == null) {
            messagerView = (TextView)this.findViewById(R.id.messager);
        }

        // The background uses the swatch's primary colour, while the text and icon use its inverse
        // for contrast.
        MaterialColor messageColor = color.primary();
        messagerView.setBackgroundColor(messageColor.value());
        messagerView.setTextColor(messageColor.getInverseColor());
        // Overloads without an icon pass null; show no drawable then
        Drawable drawable = icon == null ? null : new IconDrawable(this, icon) {{
            sizeDp(24);
            color(messageColor.getInverseColor());
        }};
        // setCompoundDrawables uses the drawable's own bounds instead of measuring it; a null
        // drawable removes any earlier icon.
        messagerView.setCompoundDrawables(drawable, null, null, null);
        messagerView.setVisibility(View.VISIBLE);
        messagerView.setText(message);

        // A duration of zero or less keeps the banner up indefinitely. A duration of 3000 waits
        // 3000 ms before sliding it out, then sets it to GONE so it stops taking space.
        if (duration > 0) {
            Animation messageAnimation = AnimationUtils.loadAnimation(this, R.anim.abc_slide_out_top);
            messageAnimation.setStartOffset(duration);
            messageAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    messagerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            messagerView.setAnimation(messageAnimation);
        }
    }

    /**
     * Uses a blue banner when no colour is given.
     */
    protected void displayMessage(Icon icon, String message, long duration){
        displayMessage(icon, message, MaterialColorSwatch.Blue, duration);
    }

    protected void displayMessage(String message, MaterialColorSwatch color, long duration){
        displayMessage(null, message, color, duration);
    }

    protected void displayMessage(String message, long duration) {
        // Has neither icon nor colour, so it resolves through the icon overload to a blue banner
        // without an icon.
        displayMessage(null, message, duration);
    }

}
