package com.velrora.ranzhi.events;

import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.utils.OperateBundle;

/**
 * A login finished, successfully or not; the bundle holds the result and the user.
 */
public class UserLoginFinishEvent {
    private OperateBundle<Boolean, User> operateBundle;

    public UserLoginFinishEvent(OperateBundle<Boolean, User> operateBundle) {
        this.operateBundle = operateBundle;
    }

    public OperateBundle<Boolean, User> getOperateBundle() {
        return operateBundle;
    }

    public boolean getResult() {
        return Boolean.TRUE.equals(operateBundle.getResult());
    }

    public User getUser() {
        return operateBundle.getValue();
    }
}
