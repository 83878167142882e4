/*
 * Builds a rounded dark pill at the right of a RelativeLayout parent, showing a sound label and a
 * 15dp speaker icon. updateSoundState() swaps the visible label text and the icon together. A
 * second, invisible label exists only to set where the icon is placed.
 */
package com.ak.torch.apicomm.videopage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.base.media.video2.VideoBitmapIcons;
import com.ak.torch.base.util.ImageUtil;

public final class SoundToggleView extends RelativeLayout {
    private TextView titleView;
    private ImageView iconView;

    public SoundToggleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);

        titleView = new TextView(getContext());
        titleView.setId(titleView.hashCode());
        titleView.setTextColor(Color.WHITE);
        // The 35dp right padding reserves room for the icon, which overlaps the title's right end
        // instead of sitting beside it.
        titleView.setPadding(ImageUtil.dpToPx(15.0F), ImageUtil.dpToPx(5.0F), ImageUtil.dpToPx(35.0F), ImageUtil.dpToPx(5.0F));
        titleView.setTextSize(15.0f);
        titleView.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(layoutParams);
        addView(titleView, layoutParams);

        final TextView soundOpenView = new TextView(getContext());
        soundOpenView.setId(soundOpenView.hashCode());
        soundOpenView.setText("播放声音");
        soundOpenView.setPadding(ImageUtil.dpToPx(15.0F), ImageUtil.dpToPx(5.0F), ImageUtil.dpToPx(5.0F), ImageUtil.dpToPx(5.0F));
        soundOpenView.setTextSize(15.0f);
        soundOpenView.setGravity(Gravity.CENTER);
        // Both labels sit at the top-left and overlap. INVISIBLE, unlike GONE, keeps this label's
        // width, and the icon is placed RIGHT_OF it. The icon therefore starts after 15dp of
        // padding, the text and 5dp of padding, runs 15dp, and its 15dp margin ends it 35dp past
        // the text. That matches the title's 15dp plus 35dp padding when both texts measure the
        // same width.
        soundOpenView.setVisibility(View.INVISIBLE);
        addView(soundOpenView);

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);

        final RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ImageUtil.dpToPx(15.0F), ImageUtil.dpToPx(15.0F));
        iconParams.addRule(RIGHT_OF, soundOpenView.getId());
        iconParams.addRule(CENTER_VERTICAL);
        iconParams.setMargins(0, 0, ImageUtil.dpToPx(15.0F), 0);
        iconView.setLayoutParams(iconParams);
        addView(iconView);

        // This is a new params object, so the title keeps the params it was given above. These
        // params place the whole pill at the parent's right edge, 8dp in from the right and the
        // bottom.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, ImageUtil.dpToPx(8.0F), ImageUtil.dpToPx(8.0F));
        setLayoutParams(layoutParams);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#B2000000"));
        gradientDrawable.setCornerRadius(50.0f);
        setBackgroundDrawable(gradientDrawable);

        updateSoundState(true);
    }

    /**
     * true shows the "关闭声音" label with soundOnIcon. false shows "播放声音" with soundOffIcon. The
     * constructor starts in the true state.
     */
    public final void updateSoundState(boolean toOpenSound) {
        if (toOpenSound) {
            titleView.setText("关闭声音");
            iconView.setImageDrawable(VideoBitmapIcons.soundOnIcon);
        } else {
            titleView.setText("播放声音");
            iconView.setImageDrawable(VideoBitmapIcons.soundOffIcon);
        }
    }
}
