package com.velrora.ranzhi.models;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;

/**
 * What can be done to an item. The names are the server's method names and end action tags
 * ("Task.start"); the ordinal is kept in Bundles, so the order must not change.
 */
public enum ActionType {
    create(MaterialCommunityIcons.mdi_plus, MaterialColorSwatch.Blue),
    edit(MaterialCommunityIcons.mdi_pencil, MaterialColorSwatch.Indigo),
    comment(MaterialCommunityIcons.mdi_comment_text_outline, MaterialColorSwatch.Teal),
    delete(MaterialCommunityIcons.mdi_delete, MaterialColorSwatch.Red),
    finish(MaterialCommunityIcons.mdi_check, MaterialColorSwatch.Green),
    close(MaterialCommunityIcons.mdi_close_box, MaterialColorSwatch.Grey),
    activate(MaterialCommunityIcons.mdi_replay, MaterialColorSwatch.Orange),
    suspend(MaterialCommunityIcons.mdi_pause, MaterialColorSwatch.Amber),
    cancel(MaterialCommunityIcons.mdi_block_helper, MaterialColorSwatch.Brown),
    start(MaterialCommunityIcons.mdi_play, MaterialColorSwatch.LightBlue),
    assignTo(MaterialCommunityIcons.mdi_account_switch, MaterialColorSwatch.Purple),
    recordEstimate(MaterialCommunityIcons.mdi_clock, MaterialColorSwatch.Cyan),
    createSubTask(MaterialCommunityIcons.mdi_source_fork, MaterialColorSwatch.LightGreen);

    private final Icon icon;
    private final MaterialColorSwatch accent;

    ActionType(Icon icon, MaterialColorSwatch accent) {
        this.icon = icon;
        this.accent = accent;
    }

    public Icon getIcon() {
        return icon;
    }

    public MaterialColorSwatch getAccent() {
        return accent;
    }

    // The constant of that exact name; edit for a null or unknown name, never null.
    public static ActionType from(String name) {
        if (name != null) {
            for (ActionType type : values()) {
                if (type.name().equals(name)) return type;
            }
        }
        return edit;
    }
}
