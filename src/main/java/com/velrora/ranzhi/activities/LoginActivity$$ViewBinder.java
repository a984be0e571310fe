/*
 * Connects the login screen's layout to LoginActivity. bind looks up five views by id in the
 * source and stores each one in the matching field of the target, cast to that field's type.
 * unbind sets the same five fields back to null. bind must run before the activity touches those
 * fields.
 */
package com.velrora.ranzhi.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.joanzapata.iconify.widget.IconTextView;
import com.velrora.ranzhi.R;

// Generated code from Butter Knife. Do not modify!
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.user_account, "field 'userAccountInput'");
    target.userAccountInput = finder.castView(view, R.id.user_account, "field 'userAccountInput'");
    view = finder.findRequiredView(source, R.id.user_address, "field 'userAddressInput'");
    target.userAddressInput = finder.castView(view, R.id.user_address, "field 'userAddressInput'");
    view = finder.findRequiredView(source, R.id.user_password, "field 'userPasswordInput'");
    target.userPasswordInput = finder.castView(view, R.id.user_password, "field 'userPasswordInput'");
    view = finder.findRequiredView(source, R.id.button_login_offline, "field 'offlineButton'");
    target.offlineButton = finder.castView(view, R.id.button_login_offline, "field 'offlineButton'");
    view = finder.findRequiredView(source, R.id.button_login, "field 'loginButton'");
    target.loginButton = finder.castView(view, R.id.button_login, "field 'loginButton'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops the activity's references to the views after unbinding.
    target.userAccountInput = null;
    target.userAddressInput = null;
    target.userPasswordInput = null;
    target.offlineButton = null;
    target.loginButton = null;
  }
}
