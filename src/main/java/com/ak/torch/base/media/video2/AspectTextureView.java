/*
 * Sizes a TextureView so the video keeps its aspect ratio within the parent's measure specs, and
 * can apply a center-crop transform matrix. setVideoSize and setRotation store their value and
 * request a layout only when it changes. That layout runs onMeasure, which reads videoWidth,
 * videoHeight and the current rotation. When the view is turned a quarter, the width and height
 * specs are swapped, because the view's own width then lies vertically on screen.
 */
package com.ak.torch.base.media.video2;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;
import android.view.View;

public final class AspectTextureView extends TextureView {

    /**
     * Zero until setVideoSize is called; while either dimension is zero, onMeasure cannot derive a
     * ratio and falls back to the spec sizes.
     */
    private int videoWidth;

    private int videoHeight;

    public AspectTextureView(Context context) {
        super(context);
    }

    public final void setVideoSize(int width, int height) {
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    public final void setRotation(float rotation) {
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = widthMeasureSpec;
        int specHeight = heightMeasureSpec;

        final float rotation = getRotation();

        // A tolerance is used because rotation is a float; only values near 90 and 270 swap the
        // specs, so -90 or 450 do not.
        if (Math.abs(rotation - 90) < 1.0e-6f || Math.abs(rotation - 270) < 1.0e-6f) {
            specWidth = heightMeasureSpec;
            specHeight = widthMeasureSpec;
        }

        int width = getDefaultSize(videoWidth, specWidth);
        int height = getDefaultSize(videoHeight, specHeight);
        if (videoWidth > 0 && videoHeight > 0) {

            int widthMode = View.MeasureSpec.getMode(specWidth);
            width = View.MeasureSpec.getSize(specWidth);
            int heightMode = View.MeasureSpec.getMode(specHeight);
            height = View.MeasureSpec.getSize(specHeight);

            // Both sides are fixed, so the box is shrunk on one axis by comparing cross-products
            // instead of dividing. For example, with a 1080x1080 spec and a 1920x1080 video,
            // 1920*1080 > 1080*1080, so height becomes 1080*1080/1920 = 607 after integer
            // truncation.
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                // 两边都是指定大小
                if (videoWidth * height < width * videoHeight) {
                    // 限制宽

                    width = videoWidth * height / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    // 限制高

                    height = videoHeight * width / videoWidth;
                }
            } else if (widthMode == MeasureSpec.EXACTLY) {
                // The width is fixed and the height follows the ratio; if that height would exceed
                // an AT_MOST bound, the width shrinks to fit instead.
                int calculatedHeight = videoHeight * width / videoWidth;
                if (heightMode == MeasureSpec.AT_MOST && calculatedHeight > height) {

                    width = videoWidth * height / videoHeight;
                } else {

                    height = calculatedHeight;
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {
                // This mirrors the fixed-width case: the width follows the ratio unless it would
                // exceed an AT_MOST width bound.
                int calculatedWidth = videoWidth * height / videoHeight;
                if (widthMode == MeasureSpec.AT_MOST && calculatedWidth > width) {
                    height = videoHeight * width / videoWidth;
                } else {
                    width = calculatedWidth;
                }
            } else {
                // 没有限制
                int maxWidth = width;
                int maxHeight = height;

                // With no exact side, measuring starts from the video's pixel size and clamps the
                // height first, then the width. Because the width check runs second, it can shrink
                // the height again.
                width = videoWidth;
                height = videoHeight;
                if (heightMode == MeasureSpec.AT_MOST && height > maxHeight) {

                    width = videoWidth * maxHeight / videoHeight;
                    height = maxHeight;
                }

                if (widthMode == MeasureSpec.AT_MOST && width > maxWidth) {

                    height = videoHeight * maxWidth / videoWidth;
                    width = maxWidth;
                }
            }
        } else {
            if (MeasureSpec.getMode(specHeight) == MeasureSpec.AT_MOST) {
                // When the video size is unknown and the height is AT_MOST, the height is set to
                // 5/8 of the width using shifts. For example, a width of 800 gives 400 + 100 =
                // 500.
                height = (width >> 1) + (width >> 3);
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * The two pre-operations are applied to content first, so the stretched buffer is scaled back
     * to vw×vh and then centred. The post-scale by the larger of the view/video ratios, about the
     * view centre, then makes the video cover the whole view, with the overflow cropped. For
     * example, a 1000x500 view and a 500x500 video give a scale of 2.
     */
    public final void applyCenterCrop(float vw, float vh) {
        float sx = getWidth() / vw;
        float sy = getHeight() / vh;

        Matrix matrix = new Matrix();
        float maxScale = Math.max(sx, sy);

        float dx = (getWidth() - vw) / 2;
        float dy = (getHeight() - vh) / 2;
        matrix.preTranslate(dx, dy);

        matrix.preScale(vw / getWidth(), vh / getHeight());

        matrix.postScale(maxScale, maxScale, getWidth() / 2, getHeight() / 2);

        setTransform(matrix);
        // This queues a redraw so the new transform is shown.
        postInvalidate();
    }
}
