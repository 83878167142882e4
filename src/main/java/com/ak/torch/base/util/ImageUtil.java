package com.ak.torch.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.ak.torch.base.appcontext.AppContext;

/**
 * dp to px with the app's display density, and inline Base64 images.
 */
public final class ImageUtil {
    private ImageUtil() {
    }

    public static int dpToPx(float dp) {
        return (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows a Base64-encoded image; throws when the text holds no image. */
    public static void setBase64Image(String base64Image, ImageView view) {
        byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image");
        }
        view.setImageBitmap(bitmap);
    }
}
