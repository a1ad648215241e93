/*
 * Each call starts a new thread that downloads the whole response into memory, then posts the
 * bytes to the main thread, where they are set on the view. The download stays off the UI thread
 * because it blocks, and the view is touched only on the UI thread. A failed download ends the
 * call with nothing posted.
 */
package widget.gif;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 网络GIF显示: loads the picture at url on a worker thread and shows it in the view, animated when
 * it is a GIF the decoder can play, as a still picture otherwise.
 */
public class AlxGifHelper {

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void displayImage(final String url, final GifImageView gifView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] bytes = load(url);
                // load returns null on any exception, and the view then keeps whatever image it
                // already had.
                if (bytes == null)
                    return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(bytes, gifView);
                    }
                });
            }
        }).start();
    }

    private static void show(byte[] bytes, GifImageView gifView) {
        try {
            gifView.setImageDrawable(new GifDrawable(bytes));
        } catch (Throwable notPlayable) {
            gifView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }

    private static byte[] load(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 15 seconds, and the resulting exception is
            // caught below.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1)
                out.write(buffer, 0, len);
            in.close();
            conn.disconnect();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
