/*
 * Shows a login form and checks that the address, account and password fields are filled. It hands
 * the values to the app, starts a login, then waits for a UserLoginFinishEvent from the event bus.
 * The form stays disabled from the start of an attempt until onLoginFinish enables it again.
 * Success closes the screen and failure shows an alert. finish reports RESULT_OK only when the
 * app's user is online, so every way out gives RESULT_CANCELED while the user is not online.
 */
package com.velrora.ranzhi.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.joanzapata.iconify.widget.IconTextView;
import com.velrora.ranzhi.App;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.events.UserLoginFinishEvent;
import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.utils.OperateBundle;

import org.greenrobot.eventbus.Subscribe;

/**
 * A login screen that offers login via account/password.
 */
public class LoginActivity extends BaseAppActivity {

    @Bind(R.id.user_account) EditText userAccountInput;
    @Bind(R.id.user_address) EditText userAddressInput;
    @Bind(R.id.user_password) EditText userPasswordInput;
    @Bind(R.id.button_login_offline) IconTextView offlineButton;
    @Bind(R.id.button_login) Button loginButton;

    /**
     * The backup button is offered on the same condition that shows the offline button in
     * onCreate.
     */
    @Override
    protected boolean displayBackupButton() {
        User user = getApp().getUser();
        return user.isOfflineAvalibale();
    }

    @Override
    protected boolean useEventBus() {
        // Needed so onLoginFinish receives login results.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = getApp().getUser();
        if (user.hasLoginCredentials()) {
            userAccountInput.setText(user.getAccount());
            userAddressInput.setText(user.getAddress());
            // The password field gets getPasswordMd5WithFlag, and onLogin later passes whatever
            // that field holds to switchUser unchanged.
            userPasswordInput.setText(user.getPasswordMd5WithFlag());
        }
        if (user.isOfflineAvalibale()) {
            offlineButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        setResult(getApp().getUser().isOnline() ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    /**
     * Attempts to sign in with the account specified by the login form.
     * If there are form errors (missing fields), the
     * errors are presented and no actual login attempt is made.
     */
    public void onLogin(View view) {
        // Reset errors.
        userAccountInput.setError(null);
        userAddressInput.setError(null);
        userPasswordInput.setError(null);

        // Store values at the time of the login attempt.
        String userAccount = userAccountInput.getText().toString();
        String userAddress = userAddressInput.getText().toString();
        String userPassword = userPasswordInput.getText().toString();

        // Checks run password, then account, then address, and each failure overwrites focusView.
        // Focus therefore goes to the last failing field in that order: with account and password
        // empty the account field gets focus, and with all three empty the address field does.
        boolean cancel = false;
        View focusView = null;

        // Check for a password.
        if (TextUtils.isEmpty(userPassword)) {
            userPasswordInput.setError(getString(R.string.error_invalid_password));
            focusView = userPasswordInput;
            cancel = true;
        }

        // Check for a valid account.
        if (TextUtils.isEmpty(userAccount)) {
            userAccountInput.setError(getString(R.string.error_invalid_account));
            focusView = userAccountInput;
            cancel = true;
        }

        // Check for a valid address.
        if (TextUtils.isEmpty(userAddress)) {
            userAddressInput.setError(getString(R.string.error_invalid_address));
            focusView = userAddressInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus a
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Disable the form and start the login attempt.

            App app = getApp();
            // The inputs and the button are disabled between switchUser and login, and they stay
            // disabled until onLoginFinish runs.
            app.switchUser(userAddress, userAccount, userPassword);

            userAccountInput.setEnabled(false);
            userAddressInput.setEnabled(false);
            userPasswordInput.setEnabled(false);
            loginButton.setEnabled(false);
            loginButton.setText(getString(R.string.label_loging));
            app.login();
        }
    }

    @Subscribe
    public void onLoginFinish(UserLoginFinishEvent event) {
        OperateBundle<Boolean, User> result = event.getOperateBundle();


        // Both outcomes enable the form again and restore the button label before branching.
        userAccountInput.setEnabled(true);
        userAddressInput.setEnabled(true);
        userPasswordInput.setEnabled(true);
        loginButton.setEnabled(true);
        loginButton.setText(getString(R.string.label_login));
        if (result.getResult()) {
            this.finish();
        } else {
            String message;
            // A code of -1 shows the message carried by the result, and any other code is turned
            // into text by Helper.getMessageWithCode.
            if (result.getCode() == -1) {
                message = result.getMessage();
            } else {
                message = Helper.getMessageWithCode(this, result.getCode());
            }
            displayAlert(getString(R.string.message_login_failed), message);
        }
    }

    public void exploreAppPro(View view) {
        Helper.openBrowser(this,"http://app.example");
    }

    public void onLoginOffline(View v) {
        // Goes through finish, so the result is RESULT_CANCELED unless the user is already online.
        finish();
    }
}
