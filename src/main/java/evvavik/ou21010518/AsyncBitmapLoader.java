package evvavik.ou21010518;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Decodes drawables scaled to a size and keeps them, so the draw loop does not decode the same
 * image every frame. The buffer is shared by all threads; clearBuffer empties it.
 */
public class AsyncBitmapLoader {
    private static final HashMap<String, Bitmap> buffer = new HashMap<>();

    /**
     * The drawable resId at width x height pixels (each at least 1).
     */
    public static Bitmap loadZoomDrawable(Context context, int resId, int width, int height) {
        // The key holds the requested size, so one drawable at two sizes is kept twice. Sizes 0
        // and 1 give separate keys for the same 1-pixel bitmap.
        String key = resId + "_" + width + "x" + height;
        // Decoding inside the lock stops two threads decoding the same key; other callers wait
        // meanwhile.
        synchronized (buffer) {
            Bitmap bitmap = buffer.get(key);
            if (bitmap == null) {
                Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
                bitmap = Bitmap.createScaledBitmap(source, Math.max(width, 1), Math.max(height, 1), true);
                // createScaledBitmap can return the source itself when the size already matches.
                // Recycling it then would spoil the kept bitmap.
                if (bitmap != source) {
                    source.recycle();
                }
                buffer.put(key, bitmap);
            }
            return bitmap;
        }
    }

    /**
     * As loadZoomDrawable, but when memory runs out the buffer is emptied and the image decoded
     * once more.
     */
    public static Bitmap loadZoomDrawableByCatch(Context context, int resId, int width, int height) {
        try {
            return loadZoomDrawable(context, resId, width, height);
        } catch (OutOfMemoryError e) {
            // Dropping the kept bitmaps lets them be collected before the retry. A second
            // OutOfMemoryError is thrown on.
            clearBuffer();
            return loadZoomDrawable(context, resId, width, height);
        }
    }

    public static void clearBuffer() {
        synchronized (buffer) {
            buffer.clear();
        }
    }
}
