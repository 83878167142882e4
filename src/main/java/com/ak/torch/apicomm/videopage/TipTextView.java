/*
 * Small rounded tip label pinned to the parent's top-right corner with 15dp margins and a fixed
 * 80dp width. Its text can be changed from any thread through showText.
 */
package com.ak.torch.apicomm.videopage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.util.ImageUtil;

@SuppressLint("AppCompatCustomView")
public final class TipTextView extends TextView {
    public TipTextView(Context context) {
        super(context);
        this.setTextColor(Color.WHITE);
        this.setPadding(ImageUtil.dpToPx(15.0F), ImageUtil.dpToPx(5.0F), ImageUtil.dpToPx(15.0F), ImageUtil.dpToPx(5.0F));
        this.setTextSize(15.0f);
        this.setGravity(Gravity.CENTER);

        // The width stays at 80dp whatever the text length, and only the height wraps the content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ImageUtil.dpToPx(80.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, ImageUtil.dpToPx(15.0F), ImageUtil.dpToPx(15.0F), 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.setLayoutParams(layoutParams);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#B2000000"));
        gradientDrawable.setCornerRadius(50.0f);
        this.setBackgroundDrawable(gradientDrawable);
    }

    public final void showText(String tipText) {
        // Changing a view's text off the main thread throws, so the update is wrapped in a
        // TextUpdateTask and passed to AppContext.runOnUiThread; the text may appear after this
        // method returns.
        AppContext.runOnUiThread(new TextUpdateTask(this, tipText));
    }
}
