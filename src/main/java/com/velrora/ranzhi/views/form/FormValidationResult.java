/*
 * Holds the labels of the required rows left empty. It is valid only when there are none, and its
 * message joins them with the form_label_separator string inside the form_message_required text.
 */
package com.velrora.ranzhi.views.form;

import android.content.Context;
import android.text.TextUtils;

import com.velrora.ranzhi.R;

import java.util.List;

/**
 * The labels of the required rows left empty.
 */
public class FormValidationResult {
    private final List<String> emptyLabels;

    public FormValidationResult(List<String> emptyLabels) {
        this.emptyLabels = emptyLabels;
    }

    public boolean isValid() {
        return emptyLabels.isEmpty();
    }

    public String getFriendlyMessage(Context context) {
        return context.getString(R.string.form_message_required, TextUtils.join(context.getString(R.string.form_label_separator), emptyLabels));
    }
}
