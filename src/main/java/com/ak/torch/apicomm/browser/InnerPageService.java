/*
 * Service, annotated @AJService and tagged "inner_page", that builds a new, independent
 * InnerPageActionUtil for each url it is asked for.
 */
package com.ak.torch.apicomm.browser;

import android.support.annotation.NonNull;

import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.core.services.innerpage.InnerActionUtilService;
import com.lucan.ajtools.annotations.AJService;

@AJService
public final class InnerPageService implements InnerActionUtilService {
    @Override
    public final InnerActionUtil getInnerActionUtil(String url) {
        return new InnerPageActionUtil(url);
    }

    @NonNull
    @Override
    public final String getTag() {
        return "inner_page";
    }
}
