/*
 * Shows a short message dialog that closes itself one second after appearing, or earlier when the
 * user taps its layout or outside it. The context must be a CourseDetailSingleActivity, because
 * that activity's handler schedules the automatic close.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsanor.view.gelingtv.CourseDetailSingleActivity;
import com.welsanor.view.gelingtv.R;

public class LikeSingleDialog {

    public Dialog dialog;

    private LinearLayout parent_layout;

    private TextView title_hint;


    /**
     * Each call creates a new Dialog and replaces the field; a dialog from an earlier call is not
     * dismissed here.
     */
    public void showLikeDialog(Context context, String content) {
        dialog = new Dialog(context, R.style.out_dialog);
        dialog.setContentView(R.layout.like_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        title_hint = (TextView) dialog.findViewById(R.id.title_hint);
        title_hint.setText(content);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent);
        parent_layout = (LinearLayout) dialog.findViewById(R.id.parent_layout);
        parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        dialog.show();
        ((CourseDetailSingleActivity) context).handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                destroy();
            }
        }, 1000);
    }

    /**
     * The field is kept after dismissing, so both the timed close and a tap can call this.
     */
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
