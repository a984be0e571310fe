package com.velrora.ranzhi.views.widgets;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velrora.ranzhi.R;

/**
 * One row of fragment_entity_list_item: a coloured round icon with a short text on it (or an
 * avatar image), a title and a subtitle.
 */
public class EntityRecyclerViewBinder implements ICommonRecyclerViewBinder {

    private String iconText;
    /**
     * Colour of the round icon; 0 hides it.
     */
    private int iconTextColor;
    private String title;
    private String subTitle;
    private String imageIcon;

    public EntityRecyclerViewBinder(String iconText, int iconColor, String title, String subTitle) {
        this.iconText = iconText;
        this.iconTextColor = iconColor;
        this.title = title;
        this.subTitle = subTitle;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_entity_list_item;
    }

    @Override
    public void bind(CommonRecyclerViewHolder holder, int position) {
        holder.display(R.id.icon, iconTextColor != 0);
        if (iconTextColor != 0) {
            holder.getTextView(R.id.icon).setTextColor(iconTextColor);
        }
        holder.getTextView(R.id.text_icon).setText(iconText);
        holder.getTextView(R.id.text_title).setText(title);
        holder.toggleTextInTextView(R.id.text_subtitle, subTitle);

        // The avatar view is inflated from its stub the first time a row has an image.
        boolean hasImage = !TextUtils.isEmpty(imageIcon);
        SimpleDraweeView avatar = holder.get(R.id.avatar);
        if (avatar == null && hasImage) {
            avatar = (SimpleDraweeView) ((ViewStub) holder.get(R.id.avatar_stub)).inflate();
        }
        if (avatar != null) {
            avatar.setVisibility(hasImage ? View.VISIBLE : View.GONE);
            if (hasImage) {
                avatar.setImageURI(Uri.parse(imageIcon));
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * An image URL for the avatar; null or empty shows the round icon instead.
     */
    public void setImageIcon(String url) {
        this.imageIcon = url;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public void setIconTextColor(int color) {
        this.iconTextColor = color;
    }
}
