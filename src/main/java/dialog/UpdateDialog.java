/*
 * A custom dialog built through its nested Builder from dialog_update_layout. It has a title, a
 * message or custom view, two optional text buttons and a download progress bar. The Builder
 * stores its views in static fields, so setSeekBar, setMessage, setVisibility and setMax act on
 * the views of the most recently created dialog, whichever instance they are called on. mContext
 * is also static and is set by the constructors and both static helpers; setSeekBar needs it to be
 * an Activity. The back key is swallowed, so back does not close the dialog.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;

import java.text.DecimalFormat;

public class UpdateDialog extends Dialog {

    /**
     * Overwritten by every constructor and static helper; the last one set is what setSeekBar uses
     * for runOnUiThread.
     */
    private static Context mContext;

    public static TextView mTitle;

    public static TextView positiveButton, negativeButton, install;

    public static SeekBar progress;

    /**
     * Format for the progress text: downloaded megabytes, total megabytes, then the percentage.
     */
    static String text = "已下载%sM / 共%sM \n占比%s";

    /**
     * Up to two decimals with trailing zeros dropped, e.g. 1.50 prints as "1.5" and 3.0 as "3".
     */
    static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public UpdateDialog(Context context) {
        super(context);
        mContext = context;
    }

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * One-button alert labelled with the app's confirm string. The listener receives the dialog
     * and BUTTON_POSITIVE, and the dialog stays open unless the listener closes it. The negative
     * button gets no click listener.
     */
    public static void showAlertDialogWithOne(Context context, String titile, String msg, DialogInterface.OnClickListener positive_listen) {
        mContext = context;
        Builder builder = new Builder(context);
        builder.setMessage(msg);
        builder.setTitle(titile);
        builder.setPositiveButton(context.getString(R.string.confirm), positive_listen);
        builder.create().show();
    }


    /**
     * Two-button version; it also turns off cancel-on-touch-outside, so outside touches leave it
     * open.
     */
    public static void showAlertDialogWithTwo(Context context, String titile, String msg, String positiveStr, String negativeStr, DialogInterface.OnClickListener positive_listen, DialogInterface.OnClickListener negative_listen) {
        mContext = context;
        Builder builder = new Builder(context);
        builder.setMessage(msg);
        builder.setTitle(titile);
        builder.setPositiveButton(positiveStr, positive_listen);
        builder.setNegativeButton(negativeStr, negative_listen);
        UpdateDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Returning false without calling super drops both the down and up events of back, so back
     * neither cancels nor dismisses. All other keys go through normal dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Callable from any thread: the update is posted to the UI thread of the Activity in mContext
     * and does nothing until create() has set progress. Sizes are shown in megabytes of 1024 ×
     * 1024. For example, total 10485760 and downloaded 5242880 give progress 50 and a text with
     * "5", "10" and "50%".
     */
    public void setSeekBar(final int totalSize, final int downloadedSize) {

        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progress != null) {
                        // When both sizes are zero, the bar is filled with max 1 and "100%" is
                        // shown instead of dividing by zero.
                        if (totalSize == downloadedSize && totalSize == 0 && totalSize == 0) {
                            progress.setMax(1);
                            progress.setProgress(1);
                            mTitle.setText("100%");
                        } else {
                            // Progress is written on a 0 to 100 scale and truncated by the int
                            // cast, e.g. 1 of 3 bytes gives 33.
                            progress.setProgress((int) (((float) downloadedSize / (float) totalSize) * 100));
                            mTitle.setText(String.format(text, decimalFormat.format(downloadedSize / 1024d / 1024d), decimalFormat.format(totalSize / 1024d / 1024d), (int) (((float) downloadedSize / (float) totalSize) * 100) + "%"));
                        }
                    }
                }
            });
        }
    }

    /**
     * Writes to the title view, not the message view, of the latest created dialog.
     */
    public void setMessage(String message) {
        mTitle.setText(message);
    }
    /**
     * Changes only the positive button's visibility.
     */
    public void setVisibility(int visibility) {
        positiveButton.setVisibility(visibility);
    }

    public void setMax(int max) {
        progress.setMax(max);
    }

    /**
     * Collects texts, listeners and an optional content view, which create() turns into an
     * UpdateDialog. Setters return the builder so calls can be chained. The int overloads resolve
     * string resources through the context given to the constructor.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * A button with a listener forwards clicks as BUTTON_POSITIVE or BUTTON_NEGATIVE on the
         * new dialog; a button without one gets no click handler. A message takes precedence:
         * contentView replaces the content area only when no message was set. With neither, the
         * layout's own content stays.
         */
        public UpdateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final UpdateDialog dialog = new UpdateDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_update_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // These assignments replace the static views shared by every UpdateDialog instance.
            mTitle = (TextView) layout.findViewById(R.id.title);
            mTitle.setText(title);
            progress = (SeekBar) layout.findViewById(R.id.progress);
            install = (TextView) layout.findViewById(R.id.install);
            // set the confirm button
            positiveButton=((TextView) layout.findViewById(R.id.positiveButton));
            positiveButton.requestFocus();
            if (positiveButtonClickListener != null) {
                ((TextView) layout.findViewById(R.id.positiveButton))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                positiveButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }
            // set the cancel button
            negativeButton = (TextView) layout.findViewById(R.id.negativeButton);
            if (negativeButtonClickListener != null) {
                negativeButton
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                negativeButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
            }
            // The dialog is returned unshown; callers must call show().
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
