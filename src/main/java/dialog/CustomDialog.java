/*
 * Shows a payment dialog with a QR code image and, while it is open, asks the server for the
 * order's status every three seconds until it is paid or the dialog is closed. showCustomDialog
 * builds and shows the dialog once, then starts a Timer whose task posts message 10 to handler.
 * handler runs searchOrder2, which posts the order on a background thread and sends the remapped
 * reply code back to handler. A reply mapped to 1 shows a success toast, calls isPay() on the
 * activity and tears everything down through destroy. destroy, stopTimer and the startTime flag
 * share the timer state, so polling stops when the dialog goes away.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsanor.view.gelingtv.PaymentMethodActivity;
import com.welsanor.view.gelingtv.R;

import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Helper;
import utils.PicassoUtils;
import utils.SendHttpPostUtil;

import widget.CircleImageView;

public class CustomDialog {

    public Dialog dialog_2;

    private TextView priceText;

    private ImageView qr_code;

    private LinearLayout parent_layout;

    private PaymentMethodActivity paymentMethodActivity;

    /**
     * Read by the timer thread on each tick; while false, the task clears the handler queue
     * instead of posting a poll request.
     */
    private boolean startTime=false;

    /**
     * url holds the order-query endpoint chosen by searchOrder2, and out_trade_no is the order
     * number sent with every poll.
     */
    private String url, out_trade_no;

    /**
     * 1 selects the WeChat icon, hint, green frame and WeChat query endpoint; any other value
     * selects the Alipay ones.
     */
    private int type;

    Timer timer = null;

    TimerTask task = null;

    /**
     * Builds the dialog only when none exists; a second call while one is open just replaces the
     * order number and type used by later polls. The price shows two decimals, and a discount part
     * appears only when discount differs from 1. For example, price 12.5 with discount 0.8 gives
     * the amount label, "12.50 ", the currency label, then ",", the discount label and "0.8".
     */
    public void showCustomDialog(PaymentMethodActivity context, String url, int type, String out_trade_no, double price, double discount) {
        this.paymentMethodActivity = context;
        this.out_trade_no = out_trade_no;
        this.type = type;
        startTime = false;
        if (dialog_2 == null) {
            dialog_2 = new Dialog(context, R.style.progress_dialog);
            dialog_2.setContentView(R.layout.cuatom_dialog);
            dialog_2.setCancelable(true);
            dialog_2.setCanceledOnTouchOutside(false);
            dialog_2.getWindow().setBackgroundDrawableResource(R.color.translucent);
            CircleImageView pay_icon = (CircleImageView) dialog_2.findViewById(R.id.pay_icon);
            TextView hint = (TextView) dialog_2.findViewById(R.id.hint);
            priceText = (TextView) dialog_2.findViewById(R.id.price);
            RelativeLayout qr_code_layout = (RelativeLayout) dialog_2.findViewById(R.id.qr_code_layout);
            String text = "" + paymentMethodActivity.getString(R.string.amount_payable) + "：" + String.format("%.2f ", price) + paymentMethodActivity.getString(R.string.yuan) +
                    "";
            if (discount != 1) {
                text = text + "," + paymentMethodActivity.getString(R.string.discount) + "：" + discount;
            }
            priceText.setText(text);
            if (type == 1) {
                pay_icon.setImageResource(R.mipmap.weixin_ico);
                hint.setText(context.getString(R.string.we_chat_wallet));
                qr_code_layout.setBackgroundResource(R.drawable.btn_corners_green);
            } else {
                pay_icon.setImageResource(R.mipmap.ico_zhifubao);
                hint.setText(context.getString(R.string.alipay_wallet));
                qr_code_layout.setBackgroundResource(R.drawable.btn_corners_blue);
            }
            qr_code = (ImageView) dialog_2.findViewById(R.id.qr_code);
            PicassoUtils.updateImage(context, url, qr_code, 0, 154, 0);
            parent_layout = (LinearLayout) dialog_2.findViewById(R.id.parent_layout);
            // Tapping the background layout closes the dialog and stops polling.
            parent_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    destroy();
                }
            });
            dialog_2.show();

            // Back runs destroy to stop polling; returning false leaves the key to the dialog's
            // default handling as well.
            dialog_2.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            destroy();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            // The first poll runs three seconds after the dialog appears.
            startTimer();
        }
    }

    /**
     * Repeated calls are harmless. Stopping the timer first keeps new ticks from queueing polls,
     * and clearing the handler drops queued ones. Nulling dialog_2 lets the next showCustomDialog
     * build a fresh dialog. A poll already in flight can still deliver its reply afterwards.
     */
    public void destroy() {
        if (dialog_2 != null) {
            stopTimer();
            if (handler!=null){
                handler.removeCallbacksAndMessages(null);
            }
            dialog_2.dismiss();
            dialog_2 = null;
        }
    }

    /**
     * 查询订单
     */
    private void searchOrder2() {
        // The endpoint depends on type: 1 queries the WeChat order API, and any other value
        // queries the Alipay one.
        if (type == 1) {
            url = "http://tv.pay-api.example/index.php/Api2/Wxpay/searchOrder";
        } else {
            url = "http://tv.pay-api.example/index.php/Api2/Alipay/searchOrder";
        }
        // The network call runs off the handler's thread; every outcome, failures included, is
        // reported back through handler as a Message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                try {
                    // TreeMap sends the form fields in key order, so out_trade_no comes before
                    // uid.
                    Map<String, String> map = new TreeMap<>();
                    map.put("uid", Helper.getUserId() + "");
                    map.put("out_trade_no", out_trade_no);
                    String response = SendHttpPostUtil.postBody(url, map);
                    msg = new Message();
                    JSONObject object = new JSONObject(response);
                    // The server code is remapped so handler can tell success (1) from three codes
                    // it ignores (3, 4, 5). For example, 200 becomes 1 and 10001 becomes 3, while
                    // 500 stays 500 and falls to handler's default branch, which toasts the
                    // server's msg.
                    msg.what = object.getInt("code");
                    msg.obj = object.getString("msg");
                    if (msg.what == 200) {
                        msg.what = 1;
                    } else if (msg.what == 10001) {
                        msg.what = 3;
                    } else if (msg.what == 10003) {
                        msg.what = 4;
                    } else if (msg.what == 10005) {
                        msg.what = 5;
                    }
                    handler.sendMessage(msg);
                } catch (SocketTimeoutException e2) {
                    e2.printStackTrace();
                    msg = new Message();
                    msg.what = -3;
                    handler.sendMessage(msg);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    msg = new Message();
                    msg.what = -2;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = -2;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Built with the looper of the thread that constructs CustomDialog, so handleMessage, and
     * through it searchOrder2's endpoint choice, run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -3:
                case -2:
                    break;
                // 10 is the timer's poll request.
                case 10:
                    searchOrder2();
                    break;
                case 1:
                    showToast(paymentMethodActivity.getString(R.string.pay_success));
                    if (paymentMethodActivity != null) {
                        paymentMethodActivity.isPay();
                    }
                    destroy();
                    break;
                // Ignored codes leave the timer running, so the order is queried again three
                // seconds later.
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    showToast(msg.obj + "");
                    break;
            }
        }
    };

    /**
     * Stops any existing timer first, so at most one polling schedule exists. The task is created
     * fresh each time because a cancelled TimerTask cannot be scheduled again.
     */
    private void startTimer() {
        //启动一个计时器
        stopTimer();
        if (timer == null) {
            timer = new Timer();
            startTime = true;
            if (task == null) {
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // A tick that fires just after stopTimer sees false here and clears
                        // pending messages instead of posting a new poll.
                        if (startTime) {
                            if (handler != null) {
                                handler.sendEmptyMessage(10);
                            }
                        } else {
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                            }
                        }
                    }
                };
            }
            //启动计时器
            timer.schedule(task, 3000, 3000);
        }
    }

    /**
     * The flag is cleared before cancelling so a tick already running does not post another poll.
     * Both references are nulled so startTimer builds new ones.
     */
    private void stopTimer() {
        startTime = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (task != null) {
                task.cancel();
                task = null;
            }
        }
    }

    /**
     * Uses the activity passed to the most recent showCustomDialog as the toast context.
     */
    public void showToast(String toast) {
        Toast.makeText(paymentMethodActivity, toast, Toast.LENGTH_SHORT).show();
    }

}
