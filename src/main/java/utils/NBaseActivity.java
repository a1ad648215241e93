/*
 * Base activity that gives subclasses one reusable loading dialog and short toasts. The dialog
 * wrapper is created lazily on first show and kept in a field, so repeated show calls reuse it.
 * Dismiss destroys it only while it reports being shown.
 */
package utils;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import dialog.ProgressDialog;

/**
 * Activity基类
 */

public class NBaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog = null;

    /**
     * <b>显示加载对话框</b>
     *
     * @param message       对话框需要显示的提示消息
     * @param canBeCancel   对话框是否可以被取消
     */
    public void showProgressDialog(String message, boolean canBeCancel) {
        // Passes a null cancel listener, so cancelling runs no callback.
        showProgressDialog(message, canBeCancel, null);
    }

    /**
     * <b>显示转圈加载圈对话框</b>
     *
     * @param message       对话框需要显示的提示消息
     * @param canBeCancel   对话框是否可以被取消
     * @param onCancelListener 取消监听器
     */
    public void showProgressDialog(String message, boolean canBeCancel,
                                   DialogInterface.OnCancelListener onCancelListener) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog();
        }
        // These settings are applied to the wrapper's inner dialog after showDialog; touches
        // outside never cancel it, and the back key cancels only when canBeCancel is true.
        progressDialog.showDialog(NBaseActivity.this, message);
        progressDialog.progressDialog.setCancelable(canBeCancel);
        progressDialog.progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.progressDialog.setOnCancelListener(onCancelListener);
    }

    /**
     * 消失对话框
     */
    public void dismissProgressDialog() {
        // The isShow guard makes dismissing with nothing shown a no-op; the wrapper object stays
        // in the field for the next show.
        if (progressDialog != null && progressDialog.isShow()) {
            progressDialog.destroy();
        }
    }

    /**
     * 通过Id显示Toast
     */
    public void showToast(@StringRes int strRes) {
        showToast(getString(strRes));
    }

    /**
     * 显示Toast
     */
    public void showToast(@NonNull String message) {
        // Null or empty text shows nothing, so a blank string resource is silently skipped.
        if (!TextUtils.isEmpty(message))
            Toast.makeText(NBaseActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
