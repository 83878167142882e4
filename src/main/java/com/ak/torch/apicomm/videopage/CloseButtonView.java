/*
 * Builds a small close control: a 15dp close icon inside an 8dp-padded rounded dark pill, placed
 * 15dp in from the top-left corner of a RelativeLayout parent. It starts hidden, so the code that
 * adds it must change its visibility to show it.
 */
package com.ak.torch.apicomm.videopage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.torch.base.media.video2.VideoBitmapIcons;
import com.ak.torch.base.util.ImageUtil;

public final class CloseButtonView extends RelativeLayout {
    public CloseButtonView(Context context) {
        super(context);

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // FIT_XY in a fixed 15dp box stretches the icon to exactly 15dp square, whatever its own
        // size.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ImageUtil.dpToPx(15.0F), ImageUtil.dpToPx(15.0F)));
        imageView.setImageDrawable(VideoBitmapIcons.closeIcon);
        this.addView(imageView);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(ImageUtil.dpToPx(15.0F), ImageUtil.dpToPx(15.0F), 0, 0);
        setLayoutParams(layoutParams);
        setPadding(ImageUtil.dpToPx(8.0F), ImageUtil.dpToPx(8.0F), ImageUtil.dpToPx(8.0F), ImageUtil.dpToPx(8.0F));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#B2000000"));
        // The radius is in pixels. The view is about 31dp tall (a 15dp icon plus 8dp of padding on
        // each side), which is 93px at density 3, so a 100px radius fully rounds the ends.
        gradientDrawable.setCornerRadius(100.0f);
        setBackgroundDrawable(gradientDrawable);
        setVisibility(View.GONE);
    }
}
