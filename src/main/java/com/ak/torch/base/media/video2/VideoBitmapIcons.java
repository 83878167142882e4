package com.ak.torch.base.media.video2;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ak.torch.base.logging.Logger;

import java.io.InputStream;

/**
 * Icons of the reward video page, decoded once from the PNG files beside this class.
 */
public final class VideoBitmapIcons {

    private VideoBitmapIcons() {
    }

    /**
     * Sound on.
     */
    public static Drawable soundOnIcon = load("sound_on.png");

    /**
     * Sound off.
     */
    public static Drawable soundOffIcon = load("sound_off.png");

    /**
     * Close button.
     */
    public static Drawable closeIcon = load("close.png");

    /**
     * Background of the reward card's action button.
     */
    public static Drawable buttonBackground = load("button.png");

    private static Drawable load(String name) {
        try {
            InputStream in = VideoBitmapIcons.class.getResourceAsStream(name);
            try {
                return new BitmapDrawable(null, BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
