/*
 * Catches uncaught exceptions for the whole process. It writes each stack trace as a UTF-8 text
 * file under the app's files directory in a crash folder, then passes the exception to whatever
 * default handler was installed before it. init must run first; until then crashDir is null and
 * nothing is written.
 */
package carsh;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获: writes each uncaught exception to a crash file, then hands it to the system handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    /**
     * Static and set by init, so the static saveCrashInfoFile can also be called directly; while
     * null, saving returns null.
     */
    private static File crashDir;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        crashDir = new File(context.getFilesDir(), "crash");
        // Checking against this keeps a second init call from saving itself as the previous
        // handler, which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        // The full stack trace, including causes, is printed into a string before being written.
        ex.printStackTrace(new PrintWriter(writer));
        saveCrashInfoFile(writer.toString());
        if (mDefaultHandler != null)
            mDefaultHandler.uncaughtException(thread, ex);
    }

    /**
     * Writes the text to a new crash-&lt;time&gt;.log and returns its name, or null when nothing was written.
     */
    public static String saveCrashInfoFile(String info) {
        if (crashDir == null)
            return null;
        // The name is built from the current time down to the second with Locale.US, so digits are
        // ASCII whatever the device locale.
        String fileName = "crash-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".log";
        try {
            // mkdirs creates the crash folder on first use. Any failure in creating, writing or
            // closing is logged and makes the method return null instead of throwing.
            crashDir.mkdirs();
            FileOutputStream fos = new FileOutputStream(new File(crashDir, fileName));
            fos.write(info.getBytes("UTF-8"));
            fos.close();
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "saveCrashInfoFile", e);
            return null;
        }
    }
}
