/*
 * Shows a full-screen confirm/cancel dialog whose two buttons both report to one caller-supplied
 * click listener, which must tell them apart and decide what happens. Tapping the surrounding
 * layout or outside the dialog only closes it. The title font is loaded from the app's assets on
 * every show.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;

public class OutDialog {

    private Button confirm, cancel;

    public Dialog dialog;

    private LinearLayout parent_layout;

    private TextView title_hint;

    protected Typeface fontTitle;

    /**
     * The layout params are edited in place before show(), so the first layout pass sizes
     * parent_layout to the given screen metrics. The cast requires its parent in out_dialog to be
     * a FrameLayout.
     */
    public void showCuatomDialog(Context context, View.OnClickListener itemsOnClick, DisplayMetrics metric) {
        dialog = new Dialog(context, R.style.out_dialog);
        dialog.setContentView(R.layout.out_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        fontTitle = Typeface.createFromAsset(context.getAssets(),
                "zhaoku.TTF");
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_background_50);
        confirm = (Button) dialog.findViewById(R.id.confirm);
        cancel = (Button) dialog.findViewById(R.id.cancel);
        title_hint = (TextView) dialog.findViewById(R.id.title_hint);
        title_hint.setTypeface(fontTitle);
        parent_layout = (LinearLayout) dialog.findViewById(R.id.parent_layout);
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) parent_layout.getLayoutParams();
        linearParams.width = metric.widthPixels;
        linearParams.height = metric.heightPixels;
        confirm.setOnClickListener(itemsOnClick);
        cancel.setOnClickListener(itemsOnClick);
        parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        dialog.show();
        // Focus starts on cancel, so a key press without moving focus picks cancel rather than
        // confirm.
        cancel.requestFocus();
    }

    /**
     * Clicking confirm or cancel does not close the dialog by itself; the caller's listener has to
     * call this.
     */
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
