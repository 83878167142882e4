/*
 * Builds the bottom reward card for a video page: a 60dp icon, a one-line title, a two-line
 * description and a non-clickable action button on a dark, full-width strip. layoutType picks one
 * of two arrangements through isAlignRight(). In one, the button sits at the right, vertically
 * centred, with the texts held between the icon and the button. In the other, the button is
 * centred below the icon. Children are created in an order that lets each RelativeLayout rule
 * refer to an id that was already set.
 */
package com.ak.torch.apicomm.videopage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.base.image.ImageLoader;
import com.ak.torch.base.media.video2.VideoBitmapIcons;
import com.ak.torch.base.util.ImageUtil;

public final class RewardCardView extends RelativeLayout {
    /**
     * Only isAlignRight() reads this value; any value other than 0 or 11 gives the stacked layout.
     */
    private int layoutType;

    private ImageView iconView;
    private Button actionButton;
    private TextView titleView;
    private TextView descriptionView;

    public RewardCardView(Context context, int layoutType, String iconUrl, String title, String description, String buttonText) {
        super(context);
        this.layoutType = layoutType;

        iconView = new ImageView(getContext());
        // RelativeLayout rules refer to siblings by id, so the icon gets one (its hash code)
        // before the button, title and description rules point at it.
        iconView.setId(iconView.hashCode());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setLayoutParams(new RelativeLayout.LayoutParams(ImageUtil.dpToPx(60.0F), ImageUtil.dpToPx(60.0F)));
        ImageLoader.load(iconUrl, iconView);
        addView(iconView);

        setPadding(ImageUtil.dpToPx(15.0F), ImageUtil.dpToPx(15.0F), ImageUtil.dpToPx(15.0F), ImageUtil.dpToPx(15.0F));
        setBackgroundColor(Color.parseColor("#B2000000"));

        actionButton = new Button(getContext());
        actionButton.setText(buttonText);
        actionButton.setBackgroundDrawable(VideoBitmapIcons.buttonBackground);
        // With clicking turned off, the button does not consume taps; it acts as a visual call to
        // action and leaves touches to the card or its parent.
        actionButton.setClickable(false);
        actionButton.setId(actionButton.hashCode());

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ImageUtil.dpToPx(240.0F), ImageUtil.dpToPx(50.0F));
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(22.0f);

        // In the right-aligned case the button hugs the right edge, centred vertically. Otherwise
        // it is centred horizontally, 30dp below the icon, with 15dp beneath it.
        if (isAlignRight()) {
            buttonParams.addRule(ALIGN_PARENT_RIGHT);
            buttonParams.addRule(CENTER_VERTICAL);
        } else {
            buttonParams.addRule(CENTER_HORIZONTAL);
            buttonParams.setMargins(0, ImageUtil.dpToPx(30.0F), 0, ImageUtil.dpToPx(15.0F));
            buttonParams.addRule(BELOW, iconView.getId());
        }
        actionButton.setLayoutParams(buttonParams);
        addView(actionButton);

        titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(22.0f);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setId(titleView.hashCode());

        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RIGHT_OF, iconView.getId());

        if (isAlignRight()) {
            // Bounding the title by the button keeps long text from running under it; the one-line
            // limit then ellipsizes the text.
            titleParams.addRule(LEFT_OF, actionButton.getId());
        }
        titleParams.setMargins(ImageUtil.dpToPx(8.0F), 0, ImageUtil.dpToPx(8.0F), 0);
        titleView.setLayoutParams(titleParams);
        addView(titleView);

        descriptionView = new TextView(getContext());
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setTextSize(15.0f);
        descriptionView.setMaxLines(2);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);

        final LayoutParams descriptionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descriptionParams.addRule(RIGHT_OF, iconView.getId());
        // The description hangs under the title, so titleView's id must be set before this rule is
        // built.
        descriptionParams.addRule(BELOW, titleView.getId());

        if (isAlignRight()) {
            descriptionParams.addRule(LEFT_OF, actionButton.getId());
        }

        descriptionParams.setMargins(ImageUtil.dpToPx(8.0F), ImageUtil.dpToPx(2.0F), ImageUtil.dpToPx(8.0F), 0);
        descriptionView.setLayoutParams(descriptionParams);
        addView(descriptionView);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The card spans the parent's width and sticks to its bottom edge; these rules only take
        // effect in a RelativeLayout parent.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(layoutParams);
    }

    // 0 and 11 are the landscape screen orientation values
    private boolean isAlignRight() {
        return layoutType == 0 || layoutType == 11;
    }
}
