/*
 * Downloads image urls into the cache directory set by TorchImageLoader.init and reports the
 * result through callbacks. Both load forms go through download, which hands each url to
 * DownloadManager in the background. One form decodes the file and shows it in an ImageView; the
 * other gathers a batch's files and reports them together once, or reports one error.
 */
package com.ak.torch.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.download.cache.DownloadCallback;
import com.ak.torch.base.download.cache.DownloadManager;
import com.ak.torch.base.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Downloads images into the cache that {@link TorchImageLoader#init} sets up, off the main
 * thread; a url already cached is not downloaded again.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Shows the image of the url in the view once it is loaded. A failure leaves the view as it
     * is.
     */
    public static void load(final String url, final ImageView view) {
        // Decoding runs on the thread the download callback arrives on; only setImageBitmap is
        // handed to AppContext.post, the route EventBus.DEFAULT uses for the main thread.
        download(url, new DownloadCallback() {
            @Override
            public void onSuccess(String cacheKey, File downloadedFile) {
                final Bitmap bitmap = BitmapFactory.decodeFile(downloadedFile.getPath());
                // decodeFile gives null when the file can't be decoded as an image, and that case
                // is only logged.
                if (bitmap == null) {
                    Logger.debug("image not decodable: " + url);
                    return;
                }
                AppContext.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onFailure(String cacheKey, String reason) {
                Logger.debug("image load failed: " + url + " " + reason);
            }
        });
    }

    /**
     * Downloads every url, then gives the local paths in the same order; the first failure calls
     * onError instead, once.
     */
    public static void load(final ArrayList<String> urls, final ImageLoadCallback callback) {
        // One-element arrays act as mutable holders the anonymous callbacks can change; all three
        // are guarded by the lock on paths, since each url's callback arrives on its own.
        final String[] paths = new String[urls.size()];
        final int[] left = {urls.size()};
        final boolean[] failed = {false};
        // An empty list succeeds at once on the caller's thread, with no download.
        if (urls.isEmpty()) {
            callback.onSuccess(new ArrayList<String>());
            return;
        }
        for (int i = 0; i < urls.size(); i++) {
            final int index = i;
            download(urls.get(i), new DownloadCallback() {
                @Override
                public void onSuccess(String cacheKey, File downloadedFile) {
                    synchronized (paths) {
                        if (failed[0]) {
                            return;
                        }
                        paths[index] = downloadedFile.getPath();
                        // Only the callback that takes the count to zero builds the result: with 3
                        // urls, the steps 3 to 2 and 2 to 1 return early and the step 1 to 0
                        // reports, whichever url finishes last.
                        if (--left[0] > 0) {
                            return;
                        }
                    }
                    // Built outside the lock; every slot of paths was written under the lock
                    // before the count reached zero.
                    ArrayList<String> result = new ArrayList<>();
                    for (String path : paths) {
                        result.add(path);
                    }
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(String cacheKey, String reason) {
                    synchronized (paths) {
                        if (failed[0]) {
                            return;
                        }
                        // Set under the lock so exactly one failing callback gets past the check;
                        // successes arriving afterwards return without counting.
                        failed[0] = true;
                    }
                    callback.onError();
                }
            });
        }
    }

    private static void download(final String url, final DownloadCallback callback) {
        // Read once; null means init has not run, and the failure is then reported synchronously
        // on the caller's thread, with the url as the cache key.
        final String dir = TorchImageLoader.cacheDir;
        if (dir == null) {
            callback.onFailure(url, "image loader not initialised");
            return;
        }
        // The DownloadManager call runs inside the Callable given to
        // MainThreadRunner.callInBackground, and the callback is passed to it unchanged.
        MainThreadRunner.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                DownloadManager.getInstance().download(url, dir, null, null, callback);
                return null;
            }
        });
    }
}
