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

    /**
     * Keeps the result, message and code of another result, such as the server's answer.
     */
    public BoolOperateResult(OperateResult<Boolean> result) {
        super(Boolean.TRUE.equals(result.getResult()), result.getMessage(), result.getCode());
    }
}
