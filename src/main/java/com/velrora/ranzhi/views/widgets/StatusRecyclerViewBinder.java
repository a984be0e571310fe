/*
 * Binds one status card in a recycler list from an accent swatch, texts and an optional progress
 * value that are held in fields. bind() pushes those fields into the view holder's card layout.
 * The swatch's primary shade tints the status text, the icon and the progress bar, and its C50
 * shade fills the card background. A negative progress hides the bar and suppresses the derived
 * percentage text. Setters only change fields, so a change shows on the next bind call.
 */
package com.velrora.ranzhi.views.widgets;

import android.graphics.PorterDuff;
import android.support.v7.widget.CardView;
import android.widget.ProgressBar;

import com.velrora.ranzhi.R;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorName;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;

public class StatusRecyclerViewBinder implements ICommonRecyclerViewBinder {
    private MaterialColorSwatch accent = MaterialColorSwatch.Blue;

    private String icon, status, desc;
    private String caption = null;

    /**
     * -1 marks "no progress", and bind treats any negative value the same way; a non-negative
     * value is a fraction, so 1.0 means full.
     */
    private float progress = -1f;
    /**
     * A null progressText lets bind derive a percentage from progress instead.
     */
    private String progressText = null, iconText = null;

    /**
     * caption, progressText and iconText stay null and progress stays -1, so a card built this way
     * shows no progress bar and no percentage.
     */
    public StatusRecyclerViewBinder(MaterialColorSwatch accent, String icon, String status, String desc) {
        this.accent = accent;
        this.icon = icon;
        this.status = status;
        this.desc = desc;
    }

    public StatusRecyclerViewBinder(MaterialColorSwatch accent, String icon, String status, String desc,
                                    String caption, float progress) {
        this.accent = accent;
        this.icon = icon;
        this.status = status;
        this.desc = desc;
        this.caption = caption;
        this.progress = progress;
    }

    public StatusRecyclerViewBinder(MaterialColorSwatch accent, String icon, String status, String desc,
                                    String caption, float progress, String progressText, String iconText) {
        this.accent = accent;
        this.icon = icon;
        this.status = status;
        this.desc = desc;
        this.caption = caption;
        this.progress = progress;
        this.progressText = progressText;
        this.iconText = iconText;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_status_view_item;
    }

    @Override
    public void bind(CommonRecyclerViewHolder viewHolder, int position) {
        // foreColor is reused for the status text, the icon and the bar tint, so all three change
        // together with the accent.
        int foreColor = accent.primary().getColor(), backColor = accent.color(MaterialColorName.C50).getColor();
        ((CardView)viewHolder.parentView).setCardBackgroundColor(backColor);
        viewHolder.displayTextInTextView(R.id.text_status, status, foreColor);
        viewHolder.displayTextInTextView(R.id.text_desc, desc);

        viewHolder.displayTextInTextView(R.id.icon, icon, foreColor);
        viewHolder.displayTextInTextView(R.id.text_icon, iconText);

        viewHolder.displayTextInTextView(R.id.text_caption, caption);

        // The flag passed to display is the same progress >= 0 test that guards the bar setup
        // below, so the two always agree.
        ProgressBar progressBar = viewHolder.display(R.id.progress_bar, progress >= 0);
        if(progress >= 0) {
            // The fraction is scaled to whole percent: 0.425 gives Math.round(42.5) = 43.
            progressBar.setProgress(Math.round(progress * 100));
            // SRC_IN recolours the progress drawable with foreColor while keeping the drawable's
            // own shape.
            progressBar.getProgressDrawable().setColorFilter(foreColor, PorterDuff.Mode.SRC_IN);
        }
        // An explicit progressText wins; otherwise a non-negative progress is formatted by
        // Helper.percentageFormat, and with no progress and no text null is passed.
        viewHolder.displayTextInTextView(R.id.text_progress,
                (progressText == null && progress >= 0) ? Helper.percentageFormat.format(progress) : progressText);
    }

    public MaterialColorSwatch getAccent() {
        return accent;
    }

    public void setAccent(MaterialColorSwatch accent) {
        this.accent = accent;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }
}
