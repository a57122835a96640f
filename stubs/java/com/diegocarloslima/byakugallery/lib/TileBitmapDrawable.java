// Stand-in for ByakuGallery (not served by any registry): only the members this app calls.
package com.diegocarloslima.byakugallery.lib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The decoded image of a file, set on an ImageView once a background thread has decoded it.
 */
public class TileBitmapDrawable extends BitmapDrawable {

    public interface OnInitializeListener {
        void onStartInitialization();

        void onEndInitialization();
    }

    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "tile-decoder");
            thread.setDaemon(true);
            return thread;
        }
    });

    private TileBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Shows the placeholder, decodes the file at path off the main thread, then on the main thread
     * sets the image (the placeholder stays when the file cannot be decoded) and calls
     * onEndInitialization.
     */
    public static void attachTileBitmapDrawable(final ImageView imageView, final String path, Drawable placeholder,
                                                final OnInitializeListener listener) {
        imageView.setImageDrawable(placeholder);
        if (listener != null) {
            listener.onStartInitialization();
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        DECODER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            imageView.setImageDrawable(new TileBitmapDrawable(imageView.getResources(), bitmap));
                        }
                        if (listener != null) {
                            listener.onEndInitialization();
                        }
                    }
                });
            }
        });
    }
}
