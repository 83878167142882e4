/*
 * Holds an express ad's width and height in dp and converts them to pixels through ImageUtil,
 * treating height AUTO_HEIGHT (0) as a marker rather than a size.
 */
package com.ak.torch.base.bean;

import com.ak.torch.base.util.ImageUtil;

public class ExpressAdSize {

    public static final int AUTO_HEIGHT = 0;

    private int width;

    private int height;

    public ExpressAdSize(int widthDp, int heightDp) {
        width = widthDp;
        height = heightDp;
    }

    /**
     * A zero height is returned as 0 instead of being converted, so callers still see the
     * automatic-height case in pixels.
     */
    public int getHeightPx() {
        return height == AUTO_HEIGHT ? AUTO_HEIGHT : ImageUtil.dpToPx(height);
    }

    public int getWidthPx() {
        return  ImageUtil.dpToPx(width);
    }

    public int getHeightDp() {
        return height == AUTO_HEIGHT ? AUTO_HEIGHT : height;
    }

    public int getWidthDp() {
        return width;
    }
}
