/*
 * Holds the splash request options. Each setter stores its value and returns this so calls can
 * chain, and fields that are never set stay null.
 */
package com.ak.torch.base.bean;

import android.view.ViewGroup;

/**
 * 开屏请求参数: the title and description shown with the splash, and its container.
 */
public class SplashReqOption {

    private String title;

    /**
     * The description, under the name decs that its getter and setter share.
     */
    private String decs;

    private ViewGroup viewGroup;

    public String getTitle() {
        return title;
    }

    public SplashReqOption setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDecs() {
        return decs;
    }

    public SplashReqOption setDecs(String decs) {
        this.decs = decs;
        return this;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public SplashReqOption setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }
}
