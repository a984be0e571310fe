package com.velrora.ranzhi.views.form;

import com.velrora.ranzhi.utils.OperateResult;

/**
 * The outcome of a form submit task.
 */
public class BoolOperateResult extends OperateResult<Boolean> {

    public BoolOperateResult(boolean result) {
        super(result);
    }

    /**
     * A result whose message is its text (code -1).
     */
    public BoolOperateResult(boolean result, String message) {
        super(result, message, -1);
    }
}
