/*
 * Shows a String attribute as HTML in a list row and moves each image in the markup into its own
 * image view below the text. displayContent finds images with Helper.getImageMatcher and replaces
 * each match with a numbered placeholder built from text_image_format. It also prefixes upload
 * paths with the current user's address. When images are found, the extra_container is shown,
 * emptied and refilled through addImageToContainer. That method builds one Fresco view per URL and
 * resizes it once the image's size is known. Content that is empty or contains no '<' is handled
 * by the parent class.
 */
package com.velrora.ranzhi.views.widgets;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velrora.ranzhi.App;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.utils.Helper;

import java.util.ArrayList;
import java.util.regex.Matcher;

import javax.annotation.Nullable;

/**
 * 适配 String 为 HTML 格式的列表项
 */
public class HtmlAttributeRecyclerViewBinder extends AttributeRecyclerViewBinder<String> {
    public HtmlAttributeRecyclerViewBinder(String title, String content, String icon, int iconColor) {
        super(title, content, icon, iconColor);
    }

    public HtmlAttributeRecyclerViewBinder(String title, String content, String icon) {
        super(title, content, icon);
    }

    public HtmlAttributeRecyclerViewBinder(String title, String content) {
        super(title, content);
    }

    /**
     * HTML格式适配, 其中的图片替换为文字占位, 并在下方单独显示
     */
    @Override
    protected void displayContent(TextView tvContent, String content, CommonRecyclerViewHolder viewHolder) {
        // Any '<' is taken as a sign of markup. Empty or plain text goes to the base display.
        if(!TextUtils.isEmpty(content) && content.contains("<")) {
            App application = (App)tvContent.getContext().getApplicationContext();
            String address = application.getUser().getAddress();
            // 找到其中的图片, 将它们插入到数据列中
            Matcher matcher = Helper.getImageMatcher(content);
            ArrayList<String> images = new ArrayList<>();
            StringBuffer sb = new StringBuffer();
            int i = 1;
            String textFormat = tvContent.getContext().getString(R.string.text_image_format);
            while(matcher.find()) {
                String imageUrl = matcher.group(1);
                // Upload paths are relative to the server, so the user's address is joined in
                // front before loading.
                if(imageUrl.startsWith("/data/upload/")) {
                    imageUrl = address + imageUrl;
                }

                images.add(imageUrl);
                // Placeholders are numbered from 1 in match order. For example, the third image in
                // the content is replaced with text_image_format formatted with 3.
                matcher.appendReplacement(sb, String.format(textFormat, i++));
            }
            // Copies the text after the last image, which would otherwise be lost from sb.
            matcher.appendTail(sb);

            boolean hasImage = images.size() > 0;
            // With no images, sb is ignored and the original content is rendered.
            tvContent.setText(Html.fromHtml(hasImage ? sb.toString() : content));
            // 显示 图片
            LinearLayout container = viewHolder.toggle(R.id.extra_container, hasImage);
            // The container is emptied on every bind, because a reused row may still hold images
            // from a previous item.
            container.removeAllViews();
            if(hasImage) {
                for (String img : images)
                    addImageToContainer(container, img);
            }
        } else {
            super.displayContent(tvContent, content, viewHolder);
        }
    }

    /**
     * 增加一个图片到容器中, 已存在则跳过
     */
    protected void addImageToContainer(LinearLayout container, String imageUrl) {
        // Views are matched by their URL tag, so a URL that appears twice in the content shows
        // only one image.
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView)container.findViewWithTag(imageUrl);
        if(simpleDraweeView == null) {
            SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
            final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each image sits 8dp below the previous view.
            layout.topMargin = Helper.convertDpToPx(container.getContext(), 8);
            imageView.setLayoutParams(layout);
            imageView.setTag(imageUrl);
            imageView.setAdjustViewBounds(true);

            ControllerListener listener = new BaseControllerListener<ImageInfo>() {
                // Sets the width to the image's pixel width and the aspect ratio to width over
                // height so that the height follows. For example, a 600x300 image gives a width of
                // 600 and a ratio of 2.0.
                void updateViewSize(@Nullable ImageInfo imageInfo) {
                    if (imageInfo != null) {
                        imageView.getLayoutParams().width = imageInfo.getWidth();
                        imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        imageView.setAspectRatio((float)imageInfo.getWidth()/imageInfo.getHeight());
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    // Intermediate images also resize the view, so the layout adjusts before the
                    // final image arrives.
                    updateViewSize(imageInfo);
                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    updateViewSize(imageInfo);
                }
            };

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(imageUrl))
                    .setControllerListener(listener)
                    .build();

            imageView.setController(controller);
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            // FIT_CENTER scales the whole image into the view bounds without cropping.
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            container.addView(imageView);
        }
    }
}
