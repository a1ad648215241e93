package dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载对话框
 */
public class ProgressDialog {

    public Dialog progressDialog;

    /** Shows the message; while a dialog already shows, only its message changes. */
    public void showDialog(Context context, String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            ((android.app.ProgressDialog) progressDialog).setMessage(message);
            return;
        }
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
        dialog.setMessage(message);
        progressDialog = dialog;
        dialog.show();
    }

    public boolean isShow() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /** Safe before any show and from any thread. */
    public void destroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
