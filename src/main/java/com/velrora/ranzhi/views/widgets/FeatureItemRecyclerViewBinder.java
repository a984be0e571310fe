/*
 * Holds the texts, icon and colors of one feature card row and writes them into the
 * fragment_feature_card_item layout when a list binds the row. The constructors fill different
 * subsets of fields, and setters let callers or subclasses fill or change them afterwards. bind
 * reads the fields at the moment it runs, so changes made before binding are what appears on
 * screen.
 */
package com.velrora.ranzhi.views.widgets;

import com.velrora.ranzhi.R;

/**
 * 特性统计
 */
public class FeatureItemRecyclerViewBinder implements ICommonRecyclerViewBinder {

    private String bigTitle;
    private String title;
    private String itemIcon;
    /**
     * Stays 0 unless a constructor or setItemIconColor supplies a color.
     */
    private int itemIconColor;
    /**
     * No constructor sets this, so bind writes an empty string into item_icon_text unless
     * setItemIconText is called first.
     */
    private String itemIconText = "";
    /**
     * Like itemIconColor, this stays 0 unless it is set explicitly.
     */
    private int itemIconTextColor;
    private String itemTitle;
    private String itemCaption;

    /**
     * Leaves every field at its default so a subclass can fill them through setters, as
     * ProjectSummeryRecyclerViewBinder does.
     */
    public FeatureItemRecyclerViewBinder(){

    }

    /**
     * Only the titles are given here, so itemIcon and itemCaption stay null and the icon color
     * stays 0.
     */
    public FeatureItemRecyclerViewBinder(String bigTitle, String title, String itemTitle){
        this.bigTitle = bigTitle;
        this.title = title;
        this.itemTitle = itemTitle;
    }

    public FeatureItemRecyclerViewBinder(String bigTitle, String title, String itemIcon,
                                         int itemIconColor, String itemTitle){
        this.bigTitle = bigTitle;
        this.title = title;
        this.itemIcon = itemIcon;
        this.itemIconColor = itemIconColor;
        this.itemTitle = itemTitle;
    }

    /**
     * The only constructor that also sets a caption.
     */
    public FeatureItemRecyclerViewBinder(String bigTitle, String title, String itemIcon,
                                         int itemIconColor, String itemTitle, String itemCaption){
        this.bigTitle = bigTitle;
        this.title = title;
        this.itemIcon = itemIcon;
        this.itemIconColor = itemIconColor;
        this.itemTitle = itemTitle;
        this.itemCaption = itemCaption;
    }
    @Override
    public int getLayoutResId() {
        // The layout that holds the six view ids bind fills.
        return R.layout.fragment_feature_card_item;
    }

    @Override
    public void bind(CommonRecyclerViewHolder viewHolder, int position) {
        // Each view id gets its matching field, and the icon and icon-text views also get their
        // colors; position is not used.
        viewHolder.displayTextInTextView(R.id.big_title, bigTitle);
        viewHolder.displayTextInTextView(R.id.text_title, title);
        viewHolder.displayTextInTextView(R.id.item_icon, itemIcon, itemIconColor);
        viewHolder.displayTextInTextView(R.id.item_icon_text, itemIconText, itemIconTextColor);
        viewHolder.displayTextInTextView(R.id.item_title, itemTitle);
        viewHolder.displayTextInTextView(R.id.item_caption, itemCaption);
    }

    public String getBigTitle() {
        return bigTitle;
    }

    public void setBigTitle(String bigTitle) {
        this.bigTitle = bigTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }

    public int getItemIconColor() {
        return itemIconColor;
    }

    public void setItemIconColor(int itemIconColor) {
        this.itemIconColor = itemIconColor;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemCaption() {
        return itemCaption;
    }

    public void setItemCaption(String itemCaption) {
        this.itemCaption = itemCaption;
    }

    public String getItemIconText() {
        return itemIconText;
    }

    public void setItemIconText(String itemIconText) {
        this.itemIconText = itemIconText;
    }

    public int getItemIconTextColor() {
        return itemIconTextColor;
    }

    public void setItemIconTextColor(int itemIconTextColor) {
        this.itemIconTextColor = itemIconTextColor;
    }
}
