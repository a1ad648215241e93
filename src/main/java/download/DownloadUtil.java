/*
 * Keeps one shared instance whose set of running urls controls every download thread. start adds
 * the url and spawns a thread only when it was absent. The copy loop checks the set after each
 * read, so removing the url through pause, delete, completion or error is what stops a download.
 * The single listener receives start, progress, end and error calls on the download thread.
 */
package download;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 文件下载: saves a url to &lt;external storage&gt;/update-download/&lt;last url segment&gt;, as ".tmp" while
 * loading and renamed when complete. Each download runs on its own thread; pause stops it, resume
 * continues from the bytes already in the ".tmp" file.
 */
public class DownloadUtil {

    private static DownloadUtil instance;
    /**
     * One listener serves all downloads, and a later set replaces it.
     */
    private OnDownloadListener listener;
    private final Set<String> running = new HashSet<>();

    public static synchronized DownloadUtil getInstance(Context context) {
        // Created on first call under the class lock, so all callers share one set of running
        // urls.
        if (instance == null)
            instance = new DownloadUtil();
        return instance;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    private static File getFile(String url) {
        File dir = new File(Environment.getExternalStorageDirectory(), "update-download");
        // The name is the url's last path segment, so ".../app.apk" saves as app.apk.
        return new File(dir, url.substring(url.lastIndexOf("/") + 1));
    }

    /** Starts the download from the beginning. */
    public void prepare(String url) {
        // delete first removes the url from the running set and removes both files, so start can
        // add it again and the download begins from zero.
        delete(url);
        start(url);
    }

    public void resume(String url) {
        start(url);
    }

    public synchronized void pause(String url) {
        running.remove(url);
    }

    /** Removes the loaded file and what was loaded so far. */
    public void delete(String url) {
        pause(url);
        File file = getFile(url);
        file.delete();
        new File(file.getPath() + ".tmp").delete();
    }

    private synchronized boolean isRunning(String url) {
        return running.contains(url);
    }

    private synchronized void start(final String url) {
        // Set.add returns false when the url is already running, so a second start is ignored.
        if (!running.add(url))
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }).start();
    }

    private void download(String url) {
        File file = getFile(url);
        File tmp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            // The existing ".tmp" length is where resume continues.
            long done = tmp.length();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (done > 0)
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
                throw new Exception("HTTP " + code);
            // A 200 reply means the server sent the whole file despite the Range header. Writing
            // restarts at 0, and setLength below truncates the old bytes.
            if (code == HttpURLConnection.HTTP_OK)
                done = 0;
            // With 1000 bytes already loaded and a 206 reply of 4000 bytes, fileSize is 5000. An
            // unknown length (-1) gives 999.
            int fileSize = (int) (done + conn.getContentLength());
            if (listener != null)
                listener.downloadStart(url, fileSize);
            InputStream in = conn.getInputStream();
            RandomAccessFile out = new RandomAccessFile(tmp, "rw");
            out.setLength(done);
            out.seek(done);
            byte[] buffer = new byte[8192];
            int len;
            boolean paused = false;
            while ((len = in.read(buffer)) != -1) {
                // This is checked before writing, so the chunk just read is dropped on pause.
                // Resume asks for it again from the ".tmp" length.
                if (!isRunning(url)) {
                    paused = true;
                    break;
                }
                out.write(buffer, 0, len);
                done += len;
                if (listener != null)
                    listener.downloadProgress(url, (int) done, len);
            }
            out.close();
            in.close();
            conn.disconnect();
            if (!paused) {
                // The url leaves the running set before the rename, so a later prepare or resume
                // can start it again.
                pause(url);
                tmp.renameTo(file);
                if (listener != null)
                    listener.downloadEnd(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removing the url lets a later resume retry from the bytes already saved.
            pause(url);
            if (listener != null)
                listener.downloadError(e.getMessage());
        }
    }

    public interface OnDownloadListener {
        void downloadStart(String url, int fileSize);

        void downloadProgress(String url, int downloadedSize, int length);

        void downloadEnd(String url);

        void downloadError(String message);
    }
}
