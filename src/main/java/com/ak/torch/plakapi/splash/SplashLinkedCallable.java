/*
 * Builds the linked splash adapter from the downloaded image path and the requester's stored ad,
 * passes it to the requester's listener, and always returns null.
 */
package com.ak.torch.plakapi.splash;

import com.ak.torch.apicomm.splash.render.SplashLinkedAdapter;
import com.ak.torch.base.appcontext.AppContext;

import java.util.concurrent.Callable;

final class SplashLinkedCallable implements Callable {
    private SplashLinkedRequester requester;
    private String url;

    SplashLinkedCallable(SplashLinkedRequester requester, String url) {
        this.requester = requester;
        this.url = url;
    }

    @Override
    public Object call() {
        SplashLinkedAdapter adapter = new SplashLinkedAdapter(AppContext.getContext(), url, new RenderSplashAdapter(requester.ad));
        requester.listener.onRequestSuccess(adapter);
        return null;
    }
}
