/*
 * Shows a full-screen image dialog that closes when its layout is tapped or on back, and reports
 * those closes to optional caller callbacks. The callbacks are stored first and handed to the
 * Dialog only when showCuatomDialog runs.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welsanor.view.gelingtv.R;

public class OutImageDialog {

    public Dialog dialog;

    private LinearLayout parent_layout;

    private DialogInterface.OnCancelListener cancelListener = null;

    private DialogInterface.OnDismissListener dismissListener = null;

    /**
     * Must be set before showCuatomDialog; later changes do not reach a dialog already shown.
     */
    public void setOnCancelCallback(DialogInterface.OnCancelListener onCancelCallback) {
        this.cancelListener = onCancelCallback;
    }

    /**
     * Same timing rule as the cancel callback: only a value set before showCuatomDialog is passed
     * to the new dialog.
     */
    public void setOnDismissCallback(DialogInterface.OnDismissListener onDismissCallback) {
        this.dismissListener = onDismissCallback;
    }

    public void showCuatomDialog(Context context, DisplayMetrics metric) {
        dialog = new Dialog(context, R.style.out_dialog);
        dialog.setContentView(R.layout.out_image_dialog);
        dialog.setCancelable(true);
        // Back cancels the dialog, which fires both the cancel and dismiss callbacks; touches
        // outside are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_background_50);
        parent_layout = (LinearLayout) dialog.findViewById(R.id.parent_layout);
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) parent_layout.getLayoutParams();
        linearParams.width = metric.widthPixels;
        linearParams.height = metric.heightPixels;
        // A tap dismisses through destroy, which fires only the dismiss callback, not the cancel
        // one.
        parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        dialog.show();
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
