package com.velrora.ranzhi.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.velrora.ranzhi.App;
import com.velrora.ranzhi.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every screen: sets the layout, binds views, takes the layout's toolbar as action bar,
 * joins the App's event bus when asked, and offers a progress indicator and dialogs.
 */
public abstract class BaseAppActivity extends AppCompatActivity {

    private ProgressBar progressBar;

    protected abstract int getLayoutId();

    protected boolean useEventBus() {
        return false;
    }

    protected boolean useFresco() {
        return false;
    }

    /**
     * Whether the action bar shows the home-as-up (back) button.
     */
    protected boolean displayBackupButton() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be ready before a layout with a SimpleDraweeView is inflated.
        if (useFresco() && !Fresco.hasBeenInitialized()) {
            Fresco.initialize(getApplicationContext());
        }
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        View toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar) {
            setSupportActionBar((Toolbar) toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(displayBackupButton());
        }

        if (useEventBus()) {
            getBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (useEventBus() && getBus().isRegistered(this)) {
            getBus().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public App getApp() {
        return App.get(this);
    }

    public EventBus getBus() {
        return getApp().getBus();
    }

    /**
     * Shows an indeterminate spinner centred over the content.
     */
    public void showProgressbar() {
        if (progressBar == null) {
            progressBar = new ProgressBar(this);
            progressBar.setIndeterminate(true);
            ((ViewGroup) findViewById(android.R.id.content)).addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void displayAlert(String title, String msg) {
        displayAlert(title, msg, null);
    }

    /**
     * With a listener the alert can only be left through its OK button, so the listener always runs.
     */
    public void displayAlert(String title, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(listener == null)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public void displayConfirm(String title, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
