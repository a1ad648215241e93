/*
 * Sets up shared services when the process starts: preferences, the crash handler, the OkHttp
 * client behind OkHttpUtils, MiStatInterface statistics with HTTP event logging, and LeakCanary.
 * It also keeps a static list of open activities, which closeMain trims. getRefWatcher exposes the
 * leak RefWatcher to any component that has a context.
 */
package carsh;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;
import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;
import com.xiaomi.mistatistic.sdk.data.HttpEvent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.json.JSONException;

import utils.SharedPreferencesMgr;

public class CrashApplication extends MultiDexApplication {

    public static List<AppCompatActivity> activities = new ArrayList<>();

    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesMgr.init(this, "com_ge_ling_tv");
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        initOkHttpUtils();
        initXiaoMi();
        refWatcher = LeakCanary.install(this);

    }

    private void initOkHttpUtils() {
        // Both timeouts are 15 seconds, and responses are cached in the app cache directory up to
        // 5 MiB (1024 * 1024 * 5 bytes).
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .cache(new Cache(getCacheDir(), 1024 * 1024 * 5))
                .build();

        OkHttpUtils.initClient(okHttpClient);
    }

    private void initXiaoMi() {
        MiStatInterface.initialize(getApplicationContext(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", "ge_ling_tv_xiao_mi");
        MiStatInterface.setUploadPolicy(3, 0L);
        // 开启调试log, 方便观察统计日志, 正式发布时请关闭!!
        MiStatInterface.enableLog();
        // 开启错误日志捕获功能
        MiStatInterface.enableExceptionCatcher(true);
        // 开启自动统计网络请求功能
        URLStatsRecorder.enableAutoRecord();
        // Logs each recorded request's URL and JSON form under the MI_STAT tag, then returns the
        // event unchanged, so no request is filtered out of recording.
        URLStatsRecorder.setEventFilter(new HttpEventFilter() {
            @Override
            public HttpEvent onEvent(HttpEvent httpEvent) {
                try {
                    Log.d("MI_STAT", httpEvent.getUrl() + " result =" + httpEvent.toJSON().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return httpEvent;
            }
        });
    }

    /**
     * Finishes activities from the end of the list down to index 1, leaving the first one open.
     * With three entries, size is 2, so indices 2 and 1 are finished and removed. Walking
     * backwards keeps the lower indices valid after each removal. An empty list gives a size of
     * -1, and the loop does nothing.
     */
    public static void closeMain() {
        int size = 0;
        if (activities != null) {
            size = activities.size() - 1;
        }
        for (int i = size; i > 0; i--) {
            AppCompatActivity appCompatActivity = activities.get(i);
            if (appCompatActivity != null) {
                appCompatActivity.finish();
                activities.remove(appCompatActivity);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast needs the application context to be this class, or it throws
        // ClassCastException.
        CrashApplication application = (CrashApplication) context.getApplicationContext();
        return application.refWatcher;
    }
}
