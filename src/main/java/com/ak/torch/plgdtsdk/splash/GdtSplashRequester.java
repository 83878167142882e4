/*
 * Requests and shows a GDT splash ad and reports it to Torch as a render-splash adapter.
 * setActivity and setRenderSplashAdEventListener must run before init, because init reads the
 * activity and hands the event listener to the lifecycle callbacks it creates. request then chains
 * an SDK init task into SplashFetchTask, which fills splashAd and timeoutMs on this object. The
 * SDK then drives SplashAdListenerImpl, which attaches the app info to the adapter, reports
 * success or failure and forwards show, click and close events.
 */
package com.ak.torch.plgdtsdk.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.ak.torch.base.bean.Action;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.listener.RenderSplashActivityLifecycleCallbacks;
import com.ak.torch.base.listener.RenderSplashAdEventListener;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RenderSplashRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.lucan.ajtools.annotations.AJService;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.json.JSONObject;

@AJService
public final class GdtSplashRequester implements RenderSplashRequesterService {

    ReqInfo reqInfo;
    /**
     * Held weakly so a pending request does not keep the activity alive; get() may return null
     * later.
     */
    WeakReference<Activity> activityRef;
    AdRequestListener<IRenderSplashAdapter> requestListener;
    private RenderSplashActivityLifecycleCallbacks lifecycleCallbacks;
    private RenderSplashAdEventListener eventListener;
    private IRenderSplashAdapter adapter;
    ViewGroup splashContainer, contentView;
    /**
     * Splash fetch timeout. It stays 3000 unless the placement's timeout raises it, and
     * SplashFetchTask caps it at 5000.
     */
    int timeoutMs = 3000;
    SplashAD splashAd;

    @Override
    public final void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<IRenderSplashAdapter> requestListener) {
        this.reqInfo = reqInfo;
        // The container from the splash option may be null; SplashFetchTask then shows the ad in
        // contentView.
        splashContainer = reqInfo.getSplashOption().getViewGroup();
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        if (activity == null) {
            // The failure goes to the listener passed in, but requestListener itself stays unset
            // in this branch.
            requestListener.onRequestFailed(ErrorCode.RENDER_SPLASH_INPUT_ACTIIVTY_AND_VIEWGROUP_NULL, "gdt sdk render splash activity and viewGroup all null");
            Logger.debug("gdt sdk render splash activity is null");
        } else {
            this.requestListener = requestListener;
            // The decor view's content frame is the fallback container and the view passed to show
            // and click events.
            contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // The tracking bean starts without an action; onADPresent attaches the app info that
            // buildAction reads.
            adapter = new SplashAdapter(this.reqInfo, TkBean.buildTkBean(this.reqInfo, 0, 0));
            // eventListener is captured here, so setting it after init does not reach these
            // callbacks.
            lifecycleCallbacks = new SplashLifecycleCallbacks(activityRef.get(), eventListener);
        }
    }

    @Override
    public final void setRenderSplashAdEventListener(@NonNull RenderSplashAdEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void request() {
        MainThreadRunner.call(new SdkInitTask(this)).continueWith(new SplashFetchTask(this));
    }

    @Override
    @NonNull
    public final String getTag() {
        return "render_splash_request_6";
    }

    // Reads the app info of the loaded ad from the GDT SDK's internal fields by reflection
    private Action buildAction() {
        Action action = new Action();
        try {
            Field field = splashAd.getClass().getDeclaredField("a");
            field.setAccessible(true);
            Object adSourceImp = field.get(splashAd);
            Field field1 = adSourceImp.getClass().getDeclaredField("a");
            field1.setAccessible(true);
            Object sonPosition = field1.get(adSourceImp);
            Field sonField = sonPosition.getClass().getDeclaredField("g");
            sonField.setAccessible(true);
            Object sonHolder = sonField.get(sonPosition);
            JSONObject adData;
            try {
                // The ad JSON is read from field F of the holder's superclass. If that lookup or
                // cast throws, field G is tried instead.
                Field sonF = sonHolder.getClass().getSuperclass().getDeclaredField("F");
                sonF.setAccessible(true);
                adData = (JSONObject) sonF.get(sonHolder);
            } catch (Throwable ex) {
                Field sonF = sonHolder.getClass().getSuperclass().getDeclaredField("G");
                sonF.setAccessible(true);
                adData = (JSONObject) sonF.get(sonHolder);
            }
            // A missing ext object makes the next lines throw. The outer catch logs the error, and
            // the Action is returned with its fields unset.
            JSONObject ext = adData.optJSONObject("ext");
            String apkPackageName = ext.optString("pkg_name");
            String name = ext.optString("appname");
            String path = ext.optString("pkgurl");
            action.app_pkg = apkPackageName;
            action.app_name = name;
            action.path = path;
            Logger.debug("GdtSdkRenderSplashRequestAdapter get pkg_name success :" + apkPackageName);
        } catch (Throwable ex) {
            Logger.error(ex);
        }
        return action;
    }

    /**
     * Callbacks from the SplashAD created in SplashFetchTask. They use the requester fields set by
     * init.
     */
    public final class SplashAdListenerImpl implements SplashADListener {

        @Override
        public final void onADDismissed() {
            lifecycleCallbacks.callAdClose();
        }

        @Override
        public final void onNoAD(AdError adError) {
            requestListener.onRequestFailed(adError.getErrorCode(), adError.getErrorMsg()); //load ad fail
        }

        @Override
        public final void onADPresent() {
            Action action = buildAction();
            // The action is attached before success is reported, so the adapter the listener
            // receives already carries the app info. The lifecycle ready call and the show event
            // follow.
            adapter.getTkBean().setAction(action);
            requestListener.onRequestSuccess(adapter); //load ad success
            lifecycleCallbacks.adReady();
            eventListener.onAdShowed(contentView);
        }

        @Override
        public final void onADClicked() {
            eventListener.onAdClick(activityRef.get(), contentView);
        }

        @Override
        public final void onADTick(long l) {
            Logger.debug("onADTick " + l);
        }

        @Override
        public final void onADExposure() {
            Logger.debug("onADExposure ");
        }

        @Override
        public final void onADLoaded(long expireTimestamp) {
            Logger.debug("onADLoaded " + expireTimestamp);
        }
    }
}
