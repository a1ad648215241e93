/*
 * Asks a server whether a newer app version exists, lets the user download the package through a
 * pausable downloader with progress shown in an update dialog, and starts the system installer
 * when the download completes. checkUpdate must run first: its reply fills update_url,
 * update_content and mSavePath, which showNoticeDialog and installApk then use. Downloader
 * callbacks post to handler, which updates the dialog and forwards completion to mHandler.
 * mHandler covers install, the update prompt, the up-to-date toast and network errors. Both
 * handlers bind to the looper of the thread that builds this object. downloadEnd and lastProgress
 * are shared by callbacks, dialog buttons and handlers.
 */
package version;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import carsh.CrashHandler;

import com.welsanor.view.gelingtv.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import config.ConfigInfo;

import dialog.ProgressDialog;
import dialog.UpdateDialog;

import download.DownloadUtil;
import download.DownloadingInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager { // 下载apk
    /**
     * When true, checkUpdate also toasts that the app is already current; otherwise that case
     * stays silent.
     */
    private boolean is_new = false;
    private static final String SHAREDPREFERENCES_NAME = "first_pref";// 保存用户设置的sharedPrefernces文件名
    public NotificationManager mNotificationManager;
    private String mSavePath;

    private Context mContext;
    private UpdateDialog updateDialog;
    private String update_content;
    private String update_url = "http://pc1.gamedog.cn/big/game/dongzuo/102631/shenmiaotw2_yxdog.apk";
    /**
     * Set by the downloader's end callback and cleared when a new download starts; DOWNLOAD_FINISH
     * handling and the install button both require it before installing.
     */
    private boolean downloadEnd = false;


    /**
     * Message codes for mHandler; handler uses the literal codes 200, -1 and 203 instead, and
     * treats any other what as a file size.
     */
    private static final int DOWNLOAD_FINISH = 2;
    private static final int IS_NEW = 3;
    private static final int NOT_NEW = 4;

    private Dialog progressDialog;
    /**
     * Handles UI-level results on the constructing thread's looper; any exception while handling,
     * such as a dialog view not yet set, is caught and printed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case DOWNLOAD_FINISH:

                        // DOWNLOAD_FINISH arrives both from handler after a successful download
                        // and from the install button, but it installs only once downloadEnd is
                        // set; notifications are cleared either way.
                        if (downloadEnd) {
                            updateDialog.negativeButton.setFocusable(false);
                            updateDialog.install.requestFocus();
                            updateDialog.positiveButton.setText(mContext.getString(R.string.soft_update_updatebtn));
                            installApk();
                        }
                        if (mNotificationManager != null) {
                            mNotificationManager.cancelAll();
                        }
                        break;

                    // checkUpdate sends NOT_NEW when the server version is higher, and it opens
                    // the update prompt.
                    case NOT_NEW:
                        showNoticeDialog();
                        break;
                    case IS_NEW:
                        showToast("已是最新版本");
                        break;
                    // The error text is toasted only when checkUpdate has stored a check dialog.
                    case ConfigInfo.CONNECT_ERROR:// 异常
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            showToast(msg.obj.toString());
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };
    /**
     * Receives downloader events: 200 means success, -1 failure and 203 start; any other what is a
     * progress update carrying the file size.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:// 下载成功
                    showToast("下载成功");
                    if (updateDialog != null) {
                        // Resets the seek bar before handing off to mHandler, which checks
                        // downloadEnd and installs.
                        updateDialog.setSeekBar(0, 0);
                    }
                    mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                    break;
                case -1:
                    showToast(msg.obj + "");
                    if (updateDialog != null) {
                        // Clicking the positive button runs its listener; while it shows the
                        // cancel label this pauses the download and restores the update label, so
                        // the user can retry.
                        updateDialog.positiveButton.performClick();

                    }
                    if (msg.obj != null) {
                        CrashHandler.saveCrashInfoFile(msg.obj.toString());
                    }
                    break;

                case 203:// 开始下载
                    if (msg.obj instanceof Integer) {
                        updateDialog.setMax(100);
                    }
                    break;
                default:
                    // 下载进度：what为文件大小，obj为已下载大小
                    try {
                        if (updateDialog != null) {
                            updateDialog.setSeekBar(msg.what, (int) msg.obj);
                            updateDialog.negativeButton.setFocusable(false);
                        }

                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
            }
        }
    };
    private DownloadUtil downloadUtil = null;
    /**
     * Highest whole percentage already sent to handler, reset to 0 when a download starts; it
     * throttles progress messages.
     */
    private int lastProgress = 0;
    int notifyId = 102;

    public UpdateManager(Context context, boolean is_new) {
        this.mContext = context;
        this.is_new = is_new;
        // Registers the listener that drives all download feedback below on the downloader
        // instance obtained for this context.
        downloadUtil = DownloadUtil.getInstance(context);
        downloadUtil.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
            String text = "已下载%sM / 共%sM \n占比%s  \n下载速度%skb/s";
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            Timer timer = null;
            // Keyed by URL, and concurrent because the timer thread iterates it while download
            // callbacks add and remove entries.
            Map<String, DownloadingInfo> downloadingInfos = new ConcurrentHashMap<>();

            @Override
            public void downloadStart(String url, int fileSize) {
                DownloadingInfo downloadingInfo = new DownloadingInfo();
                downloadingInfo.setFileSize(fileSize);
                downloadingInfos.put(url, downloadingInfo);

                Message msg = new Message();
                msg.what = 203;
                // obj 100 is boxed as an Integer, which is what makes handler set the dialog
                // maximum to 100.
                msg.obj = 100;
                handler.sendMessage(msg);
            }

            @Override
            public synchronized void downloadProgress(String url, int downloadedSize, int length) {
                DownloadingInfo downloadingInfo = downloadingInfos.get(url);

                if (downloadingInfo != null) {
                    Log.i("Download log", String.format(text, decimalFormat.format((double) downloadedSize / 1024 / 1024)
                            , decimalFormat.format((double) downloadingInfo.getFileSize() / 1024 / 1024)
                            , (int) ((float) downloadedSize / (float) downloadingInfo.getFileSize() * 100f) + "%"
                            , downloadingInfo.getKbps()));

                    // Adds this chunk to the bytes received since the last timer tick, which the
                    // timer turns into a rate once per second.
                    downloadingInfo.setSecondSize(downloadingInfo.getSecondSize() + length);

                    // Example: 1,010,000 of 2,000,000 bytes is 50.5%, above a lastProgress of 50,
                    // so a message is sent and lastProgress stays 50 after truncation. The message
                    // puts the file size in what and the downloaded bytes in obj, matching
                    // handler's default branch.
                    if ((float) downloadedSize / (float) downloadingInfo.getFileSize() * 100f > lastProgress) {
                        lastProgress = (int) ((float) downloadedSize / (float) downloadingInfo.getFileSize() * 100f);
                        Message message = new Message();
                        message.what = downloadingInfo.getFileSize();
                        message.obj = downloadedSize;
                        handler.sendMessage(message);
                    }
                }

                // The first progress call starts a timer with a 1000 ms period. Each tick turns
                // every entry's gathered bytes into kb/s and zeroes them; for example 204,800
                // bytes gives "200", which the next log line shows.
                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Set<Map.Entry<String, DownloadingInfo>> infos = downloadingInfos.entrySet();
                            for (Map.Entry<String, DownloadingInfo> info : infos) {
                                DownloadingInfo downloadingInfo = info.getValue();
                                if (downloadingInfo != null) {
                                    downloadingInfo.setKbps(decimalFormat.format((double) downloadingInfo.getSecondSize() / 1024));
                                    downloadingInfo.setSecondSize(0);
                                }
                            }
                        }
                    }, 0, 1000);
                }
            }

            @Override
            public void downloadEnd(String url) {
                DownloadingInfo downloadingInfo = downloadingInfos.get(url);
                // Set before the map lookup, so downloadEnd becomes true even for a URL never
                // registered by downloadStart; only a registered URL sends the success message.
                downloadEnd = true;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (downloadingInfo != null) {
                    downloadingInfos.remove(url);
                    handler.sendEmptyMessage(200);
                }
            }

            @Override
            public void downloadError(String errorMessage) {
                // Stops the rate timer and reports the text through code -1, which toasts it and
                // writes it to the crash log.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                Message message = new Message();
                message.what = -1;
                message.obj = "下载失败" + errorMessage;
                handler.sendMessage(message);
            }
        });
    }

    // 获取最新版本
    public void checkUpdate(ProgressDialog dialog) {
        // Keeps the caller's inner dialog so the reply and error paths can dismiss it later.
        progressDialog = dialog.progressDialog;
        String url = ConfigInfo.CHECK_UPDATE_URL;

        // The appended text starts with &, so the base URL must already carry a query string; the
        // local version code goes to the server with it.
        url += "&vid=54&version=" + getVersionCode(mContext);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // obtainMessage targets mHandler, so the error text is shown from its thread under
                // CONNECT_ERROR.
                mHandler.obtainMessage(ConfigInfo.CONNECT_ERROR, mContext.getString(R.string.network_anomaly)).sendToTarget();
            }

            @Override
            public void onResponse(String response, int id) {
                // A null or empty body is ignored.
                if (response != null && !response.equals("")) {
                    if (isUpdate(response)) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The save path is the external storage directory, then update-download,
                        // then the last path segment of update_url, which isUpdate has just set; a
                        // URL ending in /app.apk saves to .../update-download/app.apk.
                        mSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "update-download" + "/" + update_url.substring(update_url.lastIndexOf("/") + 1, update_url.length());
                        mHandler.sendEmptyMessage(NOT_NEW);
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            // The up-to-date toast needs both a stored check dialog and is_new.
                            if (is_new) {
                                mHandler.sendEmptyMessage(IS_NEW);
                            }
                        }
                    }
                }
            }
        });
    }

    public void showToast(String s) {
        Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
    }

    /*
     * 从服务器中获取版本信息
     */
    private boolean isUpdate(String response) {
        // Reads data.version, the download URL and the release notes from the reply; fileurl_new
        // wins, otherwise fileurl is appended to a fixed base. Example: local 5 and server 6
        // returns true. A data value that is missing or not an object leaves serviceVCode at 0,
        // giving false, and any JSON error skips the comparison, so the result is also false.
        boolean isupdate = false;
        int versionCode = getVersionCode(mContext);
        int serviceVCode = 0;
        try {
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                if (!jsonObject.isNull("data")) {
                    Object obj = jsonObject.get("data");
                    if (obj instanceof JSONObject) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        serviceVCode = data.getInt("version");
                        if (!data.isNull("fileurl_new")) {
                            update_url = data.getString("fileurl_new");
                        } else {
                            update_url = "http://files.example/" + data.getString("fileurl");
                        }
                        update_content = data.getString("content");
                    }
                }
                if (serviceVCode > versionCode) {
                    isupdate = true;
                }
            }
        } catch (JSONException e) {
            CrashHandler.saveCrashInfoFile(e.getMessage());
        }

        return isupdate;
    }

    /**
     * 获取软件版本号
     */
    private int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails, which makes any positive server version count as
        // newer.
        int versionCode = 0;
        try {

            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            String packageName = context.getPackageName();

            versionCode = context.getPackageManager().getPackageInfo(
                    packageName, 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versionCode;
    }

    /*
     * 显示提示是否下载更新的对话框
     */
    private void showNoticeDialog() {
        // The positive button acts on its current label: the update label starts a fresh download,
        // and the cancel label pauses it.
        DialogInterface.OnClickListener positiveListen = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    updateDialog = (UpdateDialog) dialog;
                    String buttonText = updateDialog.positiveButton.getText().toString();
                    if (buttonText.equals(mContext.getString(R.string.soft_update_updatebtn))) {
                        // Deletes a finished file, or else a partial .tmp file, and only when one
                        // existed pauses and deletes the downloader's record for the URL before
                        // prepare starts again.
                        File file = new File(mSavePath);
                        if (file.exists()) {
                            file.delete();
                            downloadUtil.pause(update_url);
                            downloadUtil.delete(update_url);
                        } else {
                            File tmpFile = new File(mSavePath + ".tmp");
                            if (tmpFile.exists()) {
                                tmpFile.delete();
                                downloadUtil.pause(update_url);
                                downloadUtil.delete(update_url);
                            }
                        }
                        // Reset before prepare so progress throttling and install checks start
                        // fresh for the new download.
                        lastProgress = 0;
                        downloadEnd = false;
                        downloadUtil.prepare(update_url);
                        updateDialog.setMax(100);
                        updateDialog.positiveButton.setText(mContext.getString(R.string.cancel_download));
                    } else if (buttonText.equals(mContext.getString(R.string.cancel_download))) {
                        downloadUtil.pause(update_url);
                        updateDialog.positiveButton.setText(mContext.getString(R.string.soft_update_updatebtn));
                    }
                    updateDialog.progress.setVisibility(View.VISIBLE);
                    // The install button installs only after downloadEnd is set; earlier clicks
                    // just show a toast.
                    updateDialog.install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (downloadEnd) {
                                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            } else {
                                showToast("还没下载完");
                            }
                        }
                    });
                }
            }
        };
        DialogInterface.OnClickListener negativeListen = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    updateDialog = (UpdateDialog) dialog;
                    // The negative button resumes the paused download and restores the cancel
                    // label, so the positive button pauses it again.
                    downloadUtil.resume(update_url);
                    updateDialog.positiveButton.setText(mContext.getString(R.string.cancel_download));
                }
            }
        };
        // Both listeners cast the clicked dialog to UpdateDialog and store it in updateDialog,
        // which the handlers then update.
        UpdateDialog.showAlertDialogWithTwo(mContext, update_content, mContext.getString(R.string.soft_update_info), "", "", positiveListen, negativeListen);
    }


    /*
     * 安装新的客户端
     */
    private void installApk() {
        // Starts the installer only if a file exists at mSavePath after any .tmp file is renamed
        // onto it. It first stores isFirstEnter=true in first_pref with commit, which writes
        // synchronously before the installer starts. The intent uses a file URI, the package MIME
        // type and NEW_TASK, because mContext need not be an activity.
        File apkfile = new File(mSavePath);
        if (apkfile.exists()) {
            File tmpFile = new File(mSavePath + ".tmp");
            tmpFile.renameTo(new File(mSavePath));
            File installFile = new File(mSavePath);
            if (installFile.exists()) {
                SharedPreferences prefs = mContext.getSharedPreferences(
                        SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isFirstEnter", true);
                editor.commit();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
                mContext.startActivity(intent);
            }
        }
    }

    public void uninstall() {
        // Opens the system uninstall screen for the fixed package named in the URI.
        Intent i = new Intent();
        i.setAction("android.intent.action.DELETE");
        Uri packageURI = Uri.parse("package:com.superstar.zhibo");
        i.setData(packageURI);
        mContext.startActivity(i);
    }
}
