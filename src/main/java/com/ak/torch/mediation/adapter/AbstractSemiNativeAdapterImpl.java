/*
 * Base for semi-native adapters. Besides the id getters, it reads the template id and the
 * extension JSON from the request's placement space, and gathers the subclass's creative getters
 * into one cached JSON object. On its first build, getTkBean creates the tracking bean for the
 * constructor's index and attaches that content to it, so the creative values the subclass returns
 * at that moment are the ones recorded. A null request info yields defaults: -1, an empty string
 * or an empty JSON object.
 */
package com.ak.torch.mediation.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.base.util.JsonUtil;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractSemiNativeAdapterImpl extends BaseAdapter implements ISemiNativeAdapter {
    /**
     * Cache for getAdContent. Once it is non-null it is returned as is, so later changes in the
     * subclass getters are not reflected.
     */
    protected JSONObject mAdContent;
    /**
     * Index passed to TkBean.buildTkBean, set once in the constructor.
     */
    private int mIndex;
    public AbstractSemiNativeAdapterImpl(@NonNull final ReqInfo reqInfo, final int index) {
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

    @Override
    public int getTemplateId() {
        return isReqInfoNull(true) ? -1 : mReqInfo.getPlSpace().template;
    }

    @NonNull
    @Override
    public JSONObject getStrategyExt() {
        JSONObject ext;
        // A fresh empty object is returned, never null, when the request info or the placement ext
        // is missing. Otherwise the placement's own ext object is returned by reference, so a
        // caller's edits change it.
        if (isReqInfoNull(true)) {
            ext = new JSONObject();
        } else {
            final Strategy.PlSpace plSpace = mReqInfo.getPlSpace();
            if (plSpace.ext == null) {
                ext = new JSONObject();
            } else {
                ext = plSpace.ext;
            }
        }
        return ext;
    }

    @Nullable
    @Override
    public InnerActionUtil getInnerActionUtil() {
        // No inner action helper by default, so callers must handle null.
        return null;
    }

    @NonNull
    @Override
    public JSONObject getAdContent() {
        // Maps subclass getters to fixed keys, e.g. getButtonText fills "btntext" and
        // getAdSourceName fills "ext_text", while "w" and "h" carry the image size.
        if (mAdContent == null) {
            mAdContent = new JSONObject();
            JsonUtil.put(mAdContent, "logo", getAdLogo());
            JsonUtil.put(mAdContent, "title", getTitle());
            JsonUtil.put(mAdContent, "desc", getDescription());
            JsonUtil.put(mAdContent, "contentimg", getContentImg());
            JsonUtil.put(mAdContent, "btntext", getButtonText());
            JsonUtil.put(mAdContent, "ext_text", getAdSourceName());
            JsonUtil.put(mAdContent, "icon", getAdSourceIcon());
            JsonUtil.put(mAdContent, "w", getImageWidth());
            JsonUtil.put(mAdContent, "h", getImageHeight());

            // Each image URL becomes an object {"url": ...} in the "imgs" array; for a list of two
            // URLs the array holds two such objects. An entry that fails to put is skipped rather
            // than aborting the whole content.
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
            // Runs only on the call that creates the bean, including the placeholder, so the
            // content is attached once. It also builds the ad content here if it has not been
            // built yet.
            mTkBean.setAdContent(getAdContent());
        }
        return mTkBean;
    }
}
