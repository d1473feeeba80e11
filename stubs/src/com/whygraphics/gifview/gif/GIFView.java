// Replacement for the GIFView library (not served by any registry): shows the first frame of an
// "asset:NAME" GIF from the app's assets and tells the listener how loading went.
package com.whygraphics.gifview.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GIFView extends ImageView {
    private OnSettingGifListener listener;

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSettingGifListener(OnSettingGifListener listener) {
        this.listener = listener;
    }

    /** Loads after the current message, so a listener set right after this call is told too. */
    public void setGifResource(final String resource) {
        post(() -> {
            try (InputStream in = getContext().getAssets().open(resource.replaceFirst("^asset:", ""))) {
                Bitmap frame = BitmapFactory.decodeStream(in);
                if (frame == null) {
                    throw new IOException("Not an image: " + resource);
                }
                setImageBitmap(frame);
                if (listener != null) listener.onSuccess(this, null);
            } catch (IOException e) {
                if (listener != null) listener.onFailure(this, e);
            }
        });
    }

    public interface OnSettingGifListener {
        void onSuccess(GIFView view, Exception e);

        void onFailure(GIFView view, Exception e);
    }
}
