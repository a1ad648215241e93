/*
 * Shows a title and full text in a dialog whose content layout is sized to the given display
 * metrics. Tapping that layout or outside it, or pressing back, closes the dialog. destroy
 * dismisses whichever dialog was shown last.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;

/**
 * 全文对话框（课程简介全文）
 */
public class TextDialog {

    public Dialog dialog;

    private LinearLayout parent_layout;

    private TextView title_hint, content_text;

    public void showTextDialog(Activity context, DisplayMetrics metric, String content, String title) {
        // Each call builds a new Dialog and replaces the field.
        dialog = new Dialog(context, R.style.out_dialog);
        dialog.setContentView(R.layout.text_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_background_50);
        title_hint = (TextView) dialog.findViewById(R.id.title_hint);
        title_hint.setText(title);
        content_text = (TextView) dialog.findViewById(R.id.content_text);
        content_text.setText(content);
        parent_layout = (LinearLayout) dialog.findViewById(R.id.parent_layout);
        // This cast requires the layout's parent in text_dialog to be a FrameLayout. Width and
        // height are taken from metric, so the layout fills the given screen size and a tap
        // anywhere on it closes the dialog.
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) parent_layout.getLayoutParams();
        linearParams.width = metric.widthPixels;
        linearParams.height = metric.heightPixels;
        parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        dialog.show();
        // Focus is requested after show(), once the dialog's views are attached.
        parent_layout.requestFocus();
    }

    /**
     * Does nothing if no dialog was ever shown.
     */
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
