/*
 * Reports how one EntityAction ended: the action that ran and an OperateResult<Boolean> with its
 * outcome, both held exactly as passed in.
 */
package com.velrora.ranzhi.events;

import com.velrora.ranzhi.network.form.EntityAction;
import com.velrora.ranzhi.utils.OperateResult;

/**
 * An entity action finished.
 */
public class WebActionCompleteEvent {
    private EntityAction action;
    private OperateResult<Boolean> result;

    public WebActionCompleteEvent(EntityAction action, OperateResult<Boolean> result) {
        this.action = action;
        this.result = result;
    }

    public EntityAction getAction() {
        return action;
    }

    public OperateResult<Boolean> getResult() {
        return result;
    }
}
