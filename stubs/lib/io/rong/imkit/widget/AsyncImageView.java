// Replaces AsyncImageView of the RongCloud IM kit: a small replacement written for this project.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.sea_monster.resource.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that loads the image of a {@link Resource} off the main thread.
 */
public class AsyncImageView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "AsyncImageView");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private Resource mResource;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads the image at the resource's URI (http or file) and shows it, unless another resource was set meanwhile.
     */
    public void setResource(final Resource resource) {
        mResource = resource;
        if (resource == null || resource.getUri() == null) {
            return;
        }
        final String url = resource.getUri().toString();
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w("AsyncImageView", "load failed: " + url + " " + e);
            }
            final Bitmap result = bitmap;
            MAIN.post(() -> {
                if (mResource == resource && result != null) {
                    setImageBitmap(result);
                }
            });
        });
    }
}
