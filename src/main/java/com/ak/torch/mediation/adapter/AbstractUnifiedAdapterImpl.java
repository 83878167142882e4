/*
 * Base for unified adapters. It offers null-tolerant ad source and torch ad space ids, returning
 * an empty string or -1, and builds one cached JSON object from the subclass's creative getters.
 * On its first build, getTkBean creates the tracking bean for the constructor's index and attaches
 * that content, so the values present at that moment are what the bean carries. onAdClosed is an
 * empty default.
 */
package com.ak.torch.mediation.adapter;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.util.JsonUtil;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractUnifiedAdapterImpl extends BaseAdapter implements IUnifiedAdapter {
    /**
     * Filled lazily by getAdContent and then reused unchanged.
     */
    protected JSONObject mAdContent;
    private int mIndex;
    public AbstractUnifiedAdapterImpl(@NonNull final ReqInfo reqInfo, final int index) {
        super(reqInfo);
        mIndex = index;
    }

    @Override
    @NonNull
    public String getAdSourceSpaceId() {
        return isReqInfoNull(true) ? "" : mReqInfo.getAdSourceInfo().getAdSourceSpaceId();
    }

    @Override
    public int getAdSourceId() {
        return isReqInfoNull(true) ? -1 : mReqInfo.getAdSourceInfo().getAdSourceId();
    }

    @Override
    @NonNull
    public String getTorchAdSpaceId() {
        return isReqInfoNull(true) ? "" : mReqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
    }

    @Override
    public boolean hasVideo() {
        return getShowMode() == 13;
    }

    @NonNull
    @Override
    public JSONObject getAdContent() {
        if (mAdContent == null) {
            mAdContent = new JSONObject();
            // Same keys as the semi-native content, except "logo" comes from getLogo and "btntext"
            // from getCallToAction.
            JsonUtil.put(mAdContent, "logo", getLogo());
            JsonUtil.put(mAdContent, "title", getTitle());
            JsonUtil.put(mAdContent, "desc", getDescription());
            JsonUtil.put(mAdContent, "contentimg", getContentImg());
            JsonUtil.put(mAdContent, "btntext", getCallToAction());
            JsonUtil.put(mAdContent, "ext_text", getAdSourceName());
            JsonUtil.put(mAdContent, "icon", getAdSourceIcon());
            JsonUtil.put(mAdContent, "w", getImageWidth());
            JsonUtil.put(mAdContent, "h", getImageHeight());

            // Wraps each image URL as {"url": ...}; an empty list gives an empty "imgs" array, and
            // a failing entry is skipped.
            final JSONArray imgSet = new JSONArray();
            final List<String> imgList = getImageList();
            for (int i = 0; i < imgList.size(); i++) {
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("url", imgList.get(i));
                    imgSet.put(jsonObject);
                } catch (final Throwable throwable) {
                    continue;
                }
            }
            JsonUtil.put(mAdContent, "imgs", imgSet);
        }
        return mAdContent;
    }

    @Override
    @NonNull
    public String getKey() {
        return getTkBean().getKey();
    }

    @NonNull
    @Override
    public TkBean getTkBean() {
        if (isTkBeanNull(false)) {
            try {
                mTkBean = TkBean.buildTkBean(mReqInfo, getActionType(), mIndex);
            } catch (final Throwable throwable) {
                mTkBean = new TkBean(
                        null, null, null,
                        -1, -1, null,
                        -1, "", -1);
            }
            // Attached only when the bean was just created, whether it was built or is the
            // placeholder.
            mTkBean.setAdContent(getAdContent());
        }
        return mTkBean;
    }

    /**
     * No-op default for subclasses to override.
     */
    @Override
    public void onAdClosed() {

    }
}
