package com.velrora.ranzhi.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.velrora.ranzhi.R;
import com.velrora.ranzhi.events.SyncRestartEvent;
import com.velrora.ranzhi.models.User;

/**
 * Shows the app's version and the user's sync frequency in minutes; saving a new frequency keeps
 * it on the user and restarts the sync timer.
 */
public class SettingsActivity extends BaseAppActivity {

    private EditText syncFrequencyInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.text_version)).setText(getString(R.string.text_format_version, getApp().getVersionName()));
        syncFrequencyInput = (EditText) findViewById(R.id.edit_sync_frequency);
        syncFrequencyInput.setText(String.valueOf(getApp().getUser().getSyncFrequency() / 60000));
        findViewById(R.id.button_save).setOnClickListener(v -> saveSyncFrequency());
    }

    void saveSyncFrequency() {
        long minutes;
        try {
            minutes = Long.parseLong(syncFrequencyInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            minutes = 0;
        }
        // The frequency is a timer period, so it must stay above 0.
        if (minutes < 1) {
            syncFrequencyInput.setError(getString(R.string.error_invalid_sync_frequency));
            return;
        }
        User user = getApp().getUser();
        user.setSyncFrequency(minutes * 60000);
        getApp().saveUser();
        getBus().post(new SyncRestartEvent());
        finish();
    }
}
