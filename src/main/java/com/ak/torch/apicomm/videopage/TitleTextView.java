/*
 * Builds a small single-line white title chip that ellipsizes at the end. Its width is capped so
 * it leaves room for the given SoundToggleView on the same screen row. The toggle must be fully
 * built before this constructor runs, because its current measured width feeds that cap.
 */
package com.ak.torch.apicomm.videopage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.base.util.ImageUtil;

@SuppressLint("AppCompatCustomView")
public final class TitleTextView extends TextView {
    public TitleTextView(Context context, SoundToggleView soundToggleView) {
        super(context);
        setTextSize(11);
        setTextColor(Color.WHITE);
        setPadding(ImageUtil.dpToPx(5.0F), ImageUtil.dpToPx(3.0F), ImageUtil.dpToPx(5.0F), ImageUtil.dpToPx(3.0F));
        setGravity(Gravity.LEFT);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);

        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        // UNSPECIFIED specs measure the toggle at its natural size, even before it is attached.
        // For example, a 1080px screen with a 300px toggle at density 3 (where 30dp is 90px) gives
        // a 690px maximum width.
        soundToggleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int muteButtonWidth = soundToggleView.getMeasuredWidth() + ImageUtil.dpToPx(30.0F);
        this.setMaxWidth(maxWidth - muteButtonWidth);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ImageUtil.dpToPx(8.0F), ImageUtil.dpToPx(8.0F), ImageUtil.dpToPx(8.0F), ImageUtil.dpToPx(8.0F));
        setLayoutParams(layoutParams);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#66818181"));
        gradientDrawable.setCornerRadius(10.0f);
        setBackgroundDrawable(gradientDrawable);
    }
}
