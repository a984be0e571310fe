/*
 * Describes one action a user can take on an entity (an entity type plus id), with display details
 * (name, label, icon, accent colour) and flags (enabled, primary, needs a logged-in online user,
 * needs confirmation). An unset name, label, icon or accent falls back to a value derived from the
 * ActionType. A null actionType is parsed from name. toBundle and the Bundle constructor carry an
 * action between Android components, storing enums by ordinal. WebActionHandler routes actions by
 * getTag and uses the context to reach the App, the current user and the event bus.
 */
package com.velrora.ranzhi.network.form;

import android.content.Context;
import android.os.Bundle;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.Iconify;
import com.velrora.ranzhi.App;
import com.velrora.ranzhi.models.ActionType;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.models.EntityType;
import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;

import io.realm.Realm;
import io.realm.RealmObject;

public class EntityAction {
    /**
     * Null means getActionType derives the type from name on each call.
     */
    private ActionType actionType = null;
    private String name;
    private String displayName;
    private Icon icon;
    private MaterialColorSwatch accent;
    /**
     * Final and set by every constructor, so getEntityType and getEntityId rely on it.
     */
    private final Entity entity;
    private boolean enabled = true;
    private boolean primary = false;
    /**
     * When true, isContextAvailable also requires app.checkLogin() to pass.
     */
    private boolean userOnlineRequired = true;
    private boolean confirm = false;
    /**
     * Without a context, isContextAvailable returns false and getApp, getUser and the no-argument
     * getDisplayName cannot reach the App.
     */
    private Context context;
    private Bundle bundle;

    public EntityAction(ActionType actionType, Entity entity) {
        this.actionType = actionType;
        this.entity = entity;
    }
    public EntityAction(ActionType actionType, Entity entity, Context context) {
        this.actionType = actionType;
        this.entity = entity;
        this.context = context;
    }
    public EntityAction(String action, Entity entity) {
        // name stays null, so getName falls back to the parsed type's enum name.
        this.actionType = ActionType.from(action);
        this.entity = entity;
    }
    public EntityAction(String action, Entity entity, Context context) {
        this.actionType = ActionType.from(action);
        this.entity = entity;
        this.context = context;
    }

    public EntityAction(ActionType actionType, Entity entity, String name, String displayName) {
        this.actionType = actionType;
        this.entity = entity;
        this.name = name;
        this.displayName = displayName;
    }


    public EntityAction(ActionType actionType, RealmObject entity) {
        this.actionType = actionType;
        // Entity.from turns the Realm object into an Entity, so later lookups go through type and
        // id.
        this.entity = Entity.from(entity);
    }

    public EntityAction(ActionType actionType, RealmObject entity, Context context) {
        this.actionType = actionType;
        this.entity = Entity.from(entity);
        this.context = context;
    }


    public EntityAction(Entity entity, String action, String displayName) {
        this.actionType = ActionType.from(action);
        this.entity = entity;
        // The raw action string is kept as name, so getTag uses it even if ActionType.from maps it
        // to a different constant.
        this.name = action;
        this.displayName = displayName;
    }

    public EntityAction(String action, String displayName, Entity entity, Context context) {
        this.actionType = ActionType.from(action);
        this.name = action;
        this.displayName = displayName;
        this.entity = entity;
        this.context = context;
    }

    public EntityAction(ActionType actionType, String action, String displayName, Entity entity, Context context) {
        this.actionType = actionType;
        this.name = action;
        this.displayName = displayName;
        this.entity = entity;
        this.context = context;
    }

    public EntityAction(Bundle bundle, Context context) {
        // Reads the keys written by toBundle. Enums travel as ordinals, so the enum order must be
        // the same at write and read time, and a missing int key reads as 0, the first constant.
        actionType = ActionType.values()[bundle.getInt("actionType")];
        enabled = bundle.getBoolean("enabled", enabled);
        name = bundle.getString("name", name);
        displayName = bundle.getString("displayName", displayName);
        String iconKey = bundle.getString("icon");
        // The icon is restored by its key through Iconify, matching icon.key() in toBundle.
        icon = iconKey != null ? Iconify.findIconForKey(iconKey) : null;
        primary = bundle.getBoolean("primary", primary);
        userOnlineRequired = bundle.getBoolean("userOnlineRequired", userOnlineRequired);

        entity = new Entity(EntityType.values()[bundle.getInt("entityType")], bundle.getInt("entityId"));
        int accentIndex = bundle.getInt("accent", -1);
        // -1 marks "no accent", so getAccent falls back to the action type's accent.
        accent = accentIndex >= 0 ? MaterialColorSwatch.values()[accentIndex] : null;

        this.bundle = bundle.getBundle("bundle");
        this.context = context;
    }

    public ActionType getActionType() {
        return actionType == null ? ActionType.from(name) : actionType;
    }

    public EntityAction setActionType(ActionType actionType) {
        this.actionType = actionType;
        return this;
    }

    public EntityType getEntityType() {
        return entity.getEntityType();
    }

    public int getEntityId() {
        return entity.getId();
    }

    public Entity getEntity() {
        return entity;
    }

    public RealmObject getEntityObject(Realm realm) {
        return DataStore.get(realm, getEntityType(), getEntityId());
    }

    public <T extends RealmObject> T getEntityObject() {
        return DataStore.get(getEntityType(), getEntityId());
    }

    public boolean getEnabled() {
        return enabled;
    }

    public EntityAction setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public String getName() {
        // With name null and a type whose enum name is "finish", this returns "finish", which
        // getTag then uses.
        return name == null ? getActionType().name() : name;
    }



    public EntityAction setName(String name) {
        this.name = name;
        return this;
    }

    public String getDisplayName() {
        // Uses the stored context to look up the enum's localized text when no label was set.
        return displayName == null ? getDisplayName(getContext()) : displayName;
    }
    public String getDisplayName(Context context) {
        return displayName == null ? Helper.getEnumText(context, getActionType()) : displayName;
    }

    public EntityAction setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public Icon getIcon() {
        return icon == null ? getActionType().getIcon() : icon;
    }

    public EntityAction setIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public MaterialColorSwatch getAccent() {
        return accent == null ? getActionType().getAccent() : accent;
    }

    public EntityAction setAccent(MaterialColorSwatch accent) {
        this.accent = accent;
        return this;
    }

    public boolean isPrimary() {
        return primary;
    }

    public EntityAction setPrimary(Boolean primary) {
        this.primary = primary;
        return this;
    }

    public EntityAction setPrimary() {
        return setPrimary(true);
    }


    public boolean isUserOnlineRequired() {
        return userOnlineRequired;
    }

    public EntityAction setUserOnlineRequired(boolean userOnlineRequired) {
        this.userOnlineRequired = userOnlineRequired;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public EntityAction setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getTag() {
        return getEntityType().name() + "." + getName();
    }

    public boolean isContextAvailable() {
        if (context != null) {
            App app = App.get(context);
            User currentUser = app.getUser();
            // checkLogin is only called when an online user is required, because of short-circuit
            // evaluation.
            if (currentUser != null && (!isUserOnlineRequired() || app.checkLogin())) {
                return true;
            }
        }
        return false;
    }

    public App getApp() {
        return App.get(getContext());
    }

    public User getUser() {
        return getApp().getUser();
    }

    public Bundle getBundle() {
        return bundle;
    }

    public EntityAction setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public EntityAction setConfirm(boolean confirm) {
        this.confirm = confirm;
        return this;
    }

    public EntityAction setConfirm() {
        return setConfirm(true);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Writes the field directly rather than getActionType, so actionType must be non-null
        // before calling this.
        bundle.putInt("actionType", actionType.ordinal());
        bundle.putBoolean("enabled", enabled);
        bundle.putString("name", name);
        bundle.putString("displayName", displayName);
        bundle.putString("icon", icon != null ? icon.key() : null);
        bundle.putBoolean("primary", primary);
        bundle.putBoolean("userOnlineRequired", userOnlineRequired);
        bundle.putInt("entityType", entity.getEntityType().ordinal());
        bundle.putInt("entityId", entity.getId());
        bundle.putInt("accent", accent != null ? accent.ordinal() : -1);
        // The nested bundle is passed through under its own key for the receiving side to read
        // back.
        bundle.putBundle("bundle", this.bundle);
        return bundle;
    }
}
