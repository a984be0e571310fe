package com.velrora.ranzhi.models;

import android.content.Context;

import com.velrora.ranzhi.network.form.EntityAction;

import java.util.List;

/**
 * An item that offers actions to a user. The list returned by getActions is mutable; edit, comment
 * and delete are added by the caller when the matching is* method allows them.
 */
public interface IHaveActions {
    List<EntityAction> getActions(Context context, User user);

    boolean isEditable(User user);

    boolean isCommentable(User user);

    boolean isDeletable(User user);
}
