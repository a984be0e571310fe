package com.velrora.ranzhi.events;

import com.velrora.ranzhi.models.User;

/**
 * A login started for the user.
 */
public class UserLoginStartEvent {
    private User user;

    public UserLoginStartEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
