/*
 * Binds one labelled attribute row into the fragment_attribute_view_item layout through a
 * CommonRecyclerViewHolder. The row has a title, an optional icon glyph and icon colour, optional
 * info text and a content value. All settings are mutable fields set by the constructors or
 * setters. bind reads them fresh each time it runs, so a change shows on the next bind. Subclasses
 * change how the content is rendered by overriding displayContent.
 */
package com.velrora.ranzhi.views.widgets;

import android.widget.TextView;

import com.velrora.ranzhi.R;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorName;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;

public class AttributeRecyclerViewBinder<T> implements ICommonRecyclerViewBinder {

    public static final int DIVIDER_NONE = 0;
    public static final int DIVIDER_TOP = 1;
    public static final int DIVIDER_BOTTOM = 2;
    public static final int DIVIDER_BOTH = 3;

    /**
     * The default is bottom only, so a row given no other mode shows just the line beneath it.
     */
    private int divider = DIVIDER_BOTTOM;

    private T content;
    private String icon = null;
    /**
     * Grey 400 by default. bind hides the icon view when this is 0, so setting 0 hides that glyph
     * instead of painting it with the colour.
     */
    private int iconColor = MaterialColorSwatch.Grey.color(MaterialColorName.C400).getColor();
    private String title;
    private String titleInfo;

    public AttributeRecyclerViewBinder(String title, T content) {
        this.title = title;
        this.content = content;
    }

    public AttributeRecyclerViewBinder(String title, T content, String icon) {

        this.title = title;
        this.content = content;
        this.icon = icon;
    }

    public AttributeRecyclerViewBinder(String title, T content, String icon, int iconColor) {
        this.title = title;
        this.content = content;
        this.icon = icon;
        this.iconColor = iconColor;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_attribute_view_item;
    }

    @Override
    public void bind(CommonRecyclerViewHolder holder, int position) {

        // DIVIDER_BOTTOM or DIVIDER_BOTH shows the bottom divider and DIVIDER_TOP or DIVIDER_BOTH
        // the top. Hidden dividers are GONE and take no space.
        holder.toggle(R.id.divider_bottom, divider >= DIVIDER_BOTTOM);
        holder.toggle(R.id.divider_top, divider == DIVIDER_TOP || divider == DIVIDER_BOTH);

        TextView tvTitle = holder.show(R.id.text_title);
        // Both icon views use INVISIBLE rather than GONE when they are unused, so they keep their
        // space in the row.
        TextView tvIcon = holder.display(R.id.text_icon, icon != null);
        TextView vIcon = holder.display(R.id.icon, iconColor != 0);

        tvTitle.setText(title);
        if (icon != null) tvIcon.setText(icon);
        if (iconColor != 0) vIcon.setTextColor(iconColor);
        // A null titleInfo hides text_info with INVISIBLE and leaves whatever text it held before.
        holder.displayTextInTextView(R.id.text_info, getTitleInfo());

        TextView contentView = holder.show(R.id.text_content);
        displayContent(contentView, content, holder);
    }

    /**
     * By default this shows toString and shows null as empty text; the holder is passed so an
     * override can reach other views in the row.
     */
    protected void displayContent(TextView contentView, T content, CommonRecyclerViewHolder holder) {
        contentView.setText(content != null ? content.toString() : "");
    }


    public int getDivider() {
        return divider;
    }

    /**
     * Expects one of the DIVIDER_* constants; the value is not checked.
     */
    public void setDivider(int divider) {
        this.divider = divider;
    }

    //region Getters/Setters
    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleInfo() {
        return titleInfo;
    }

    public void setTitleInfo(String titleInfo) {
        this.titleInfo = titleInfo;
    }

    //endregion
}
