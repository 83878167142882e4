/*
 * Builds and shows the interstitial. The constructor inflates a layout found by resource name,
 * wraps this view in a title-less dialog with a transparent window that ignores outside taps,
 * sizes the image to the ad's image dimensions, wires the close and ad click listeners, and fills
 * in the image, title and source label. show() reports the impression and opens the dialog. The
 * package-visible fields are shared with the two click listeners.
 */
package com.ak.torch.plakapi.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.image.ImageLoader;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;

/**
 * 插屏 container
 */
public final class InterstitialLayout extends RelativeLayout {
    TorchCoreEventListener<IInterstitialAdapter> eventListener;
    AdBean adData;
    PlakInterstitialAdapter adapter;
    Dialog dialog;
    /**
     * Both points stay null until the first ACTION_DOWN or ACTION_UP passes through
     * dispatchTouchEvent; the ad click listener reads them.
     */
    Point touchDownPoint;
    Point touchUpPoint;
    private Activity activity;

    /**
     * InterstitialLayout, constructor
     *
     * @param activity            context, activity
     * @param adBean              ad model
     * @param listener            event listener
     * @param interstitialAdapter interstitial adapter
     */
    public InterstitialLayout(final Activity activity, final AdBean adBean, final TorchCoreEventListener<IInterstitialAdapter>
            listener, final PlakInterstitialAdapter interstitialAdapter) {
        super(activity);
        this.adData = adBean;
        this.activity = activity;
        this.eventListener = listener;
        this.adapter = interstitialAdapter;

        // The view is inflated with a null root, so it has no layout params until addView below
        // supplies default ones; the width assignment further down depends on that order.
        View view = LayoutInflater.from(this.activity).inflate(getResourceId("torch_dialog_image", "layout"), null, false);
        addView(view);
        InterstitialDialog dialog = new InterstitialDialog(this.activity);
        dialog.setCanceledOnTouchOutside(false);

        // Window features must be requested before the dialog's content is set, so this has to
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  //设置无标题

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setContentView(this);
        this.dialog = dialog;

        TextView tv_title = (TextView) view.findViewById(getResourceId("torch_dialog_title_tv", ""));
        ImageView iv_img = (ImageView) view.findViewById(getResourceId("torch_dialog_img_iv", ""));
        ImageView iv_close = (ImageView) view.findViewById(getResourceId("torch_dialog_close_iv", ""));
        TextView tv_ad = (TextView) view.findViewById(getResourceId("torch_dialog_ad_tv", ""));
        iv_img.setBackgroundColor(Color.WHITE);

        // The outer view is as wide as the ad image, so the card matches the picture;
        // getLayoutParams is non-null here only because addView already ran.
        view.getLayoutParams().width = adData.getAdFun().getImageWidth();

        ViewGroup.LayoutParams lp = iv_img.getLayoutParams();
        lp.height = adData.getAdFun().getImageHeight();
        lp.width = adData.getAdFun().getImageWidth();

        iv_close.setOnClickListener(new DialogCloseClickListener(this));

        view.setOnClickListener(new DialogAdClickListener(this));

        ImageLoader.load(adData.getAdFun().getContentImg(), iv_img);
        tv_title.setText(adData.getAdFun().getTitle());
        String adSign = adData.getAdFun().getAdSourceName();
        if (!TextUtils.isEmpty(adSign)) {
            tv_ad.setText("" + adSign);
        } else {
            tv_ad.setText("");
        }
    }

    /**
     * Looks the resource up by name and type in the host app's package; getIdentifier returns 0
     * when no such resource exists.
     */
    private int getResourceId(final String name, final String defType) {
        String pkgName = AppContext.getContext().getPackageName();
        return getResources().getIdentifier(name, defType, pkgName);
    }

    /**
     * 展示插屏view
     */
    public final void show() {
        // The show is reported on every call, but the dialog opens and onRootViewAdShow fires only
        // when it isn't already showing.
        adData.getAdFun().reportShow();
        if (!this.dialog.isShowing()) {
            this.dialog.show();
            if (this.eventListener != null) {
                this.eventListener.onRootViewAdShow(adapter);
            }
        }

    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent ev) {
        // Coordinates are stored relative to this layout before the event is passed on, so
        // listeners triggered during super's dispatch see the current points.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownPoint = new Point((int) ev.getX(), (int) ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            this.touchUpPoint = new Point((int) ev.getX(), (int) ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }
}
