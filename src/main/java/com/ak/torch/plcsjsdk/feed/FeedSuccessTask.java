/*
 * Callable posted by FeedRequester.onFeedAdLoad on the main looper; it passes the built adapter
 * list to the requester's listener, which onFeedAdLoad checked for null before posting.
 */
package com.ak.torch.plcsjsdk.feed;

import java.util.List;
import java.util.concurrent.Callable;

final class FeedSuccessTask implements Callable {
    private FeedRequester requester;
    private List adList;

    FeedSuccessTask(FeedRequester requester, List adList) {
        this.requester = requester;
        this.adList = adList;
    }

    @Override
    public final Object call() {
        requester.requestListener.onRequestSuccess(adList);
        return null;
    }
}
