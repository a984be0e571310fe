package com.velrora.ranzhi.views.form;

import java.util.HashMap;

/**
 * Callbacks of FormManager.submit, all on the main thread.
 */
public interface OnSumitFormListener {
    /** The formatted values, before the submit task runs. */
    void onSubmitForm(HashMap<String, Object> formData);

    /** The submit task's result. */
    void afterSubmitForm(BoolOperateResult result);

    /** A required row is empty; nothing is submitted. */
    void onValidateFailed(FormValidationResult validationResult, FormDescriptor formDescriptor);
}
