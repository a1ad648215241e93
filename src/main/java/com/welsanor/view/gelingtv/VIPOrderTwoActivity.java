/*
 * Loads the VIP plan list and an optional promotional background on a worker thread, then lets the
 * user buy a plan from two price cards on a TV remote. The worker fills the shared fields
 * vipOrders, serviceTime and bgImageURL, then posts a result code to the main-thread handler,
 * which is the only place that reads them. On success the handler shows the background, fills the
 * prices from the first plan and focuses the buy card. Left/right keys or clicking the second card
 * flip isYear, and changeView swaps the two cards' texts. Enter, centre or clicking the first card
 * opens PaymentMethodActivity; a result code of 3 marks the user as VIP and closes this page with
 * the same result.
 */
package com.welsanor.view.gelingtv;

import adapter.VipOrderAdapter;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.squareup.picasso.Picasso;

import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.VipList;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DataCleanManager;
import utils.Helper;
import utils.MyUtils;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

import widget.TvLinearLayoutManager;
import widget.TvRecyclerView;

/**
 * 购买会员的页面
 */
public class VIPOrderTwoActivity extends BaseActivity implements Runnable{

    protected Typeface font;
    private TvLinearLayoutManager layoutManager;
    private TvRecyclerView mRecyclerView;
    private View mOldFocus;
    private RelativeLayout main_lay;
    private VipOrderAdapter vipOrderAdapter;
    private TextView price_one_hint, price_three_hint;
    private TextView price_one_hint_two, price_three_hint_two;
    private TextView yxq1;
    /**
     * 上一次选中位置
     */
    private int mPosition = 0;


    /**
     * Shown in initData and closed at the end of getVIPOrderList, on the worker thread, whatever
     * the outcome.
     */
    private ProgressDialog progressDialog = new ProgressDialog();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * When true the buy card (price_one) shows the yearly price and buying orders 12 months; when
     * false the cards swap and the buy card shows the monthly or quarterly price.
     */
    boolean isYear = true;

    private ImageView price_one_vip_image, price_three_vip_image;

    private RelativeLayout price_one, price_three;

    /**
     * Receives the result code from getVIPOrderList: 1 means plans loaded, -1 an empty list, -2
     * unparsable data, -3 a network or other failure; any other code is the server's own code,
     * shown with its message.
     */
    Handler  handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://网络数据
                    // bgImageURL is set only when the promotion has a file URL and an end time
                    // still in the future, so an expired promotion clears the image.
                    if(!TextUtils.isEmpty(bgImageURL)) {
                        Picasso.with(VIPOrderTwoActivity.this).load(bgImageURL).into((ImageView) findViewById(R.id.activity_image));
                    }else{
                        ((ImageView) findViewById(R.id.activity_image)).setImageDrawable(null);
                    }
                    // Code 1 is only posted when the list has at least one plan, so index 0 exists
                    // here.
                    updatePrice(vipOrders.get(0));
                    switchNoDrawBridgeVersion();
                    price_one.requestFocus();
                    break;
                case -1://没有数据的
                    showToast(getString(R.string.no_data));
                    break;
                case -2://解析异常
                    showToast(getString(R.string.data_exception));
                    break;
                case -3://网络异常
                    showToast(getString(R.string.network_anomaly));
                    // With no plans there is nothing to buy, so a network failure also closes the
                    // page.
                    finish();
                    break;
                default:
                    // Server codes other than 200 carry the server message; it is skipped when
                    // absent or when the server sent the literal text "null".
                    if(msg.obj != null && !"null".equals(msg.obj)){
                        showToast(msg.obj + "");
                    }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_order_layout_two);
        findById();
        setListener(this);
        initData();
    }

    /**
     * Resets state before the worker starts; vipOrders must already be a list, because the worker
     * only fills it when it is non-null.
     */
    private void initData(){
        vipOrders = new ArrayList<VipList>();
        mPosition = 0;
        isSetPadding = false;
        progressDialog.showDialog(this, getString(R.string.loading));
        new Thread(this).start();
    }

    private void setListener(View.OnClickListener onClickListener){
        price_one.setOnClickListener(onClickListener);
        price_three.setOnClickListener(onClickListener);
    }


    @Override
    protected void findById(){
        super.findById();
        price_one = (RelativeLayout) findViewById(R.id.price_one);
        price_one_hint = (TextView) findViewById(R.id.price_one_hint);
        price_one_hint_two = (TextView) findViewById(R.id.price_one_hint_two);
        yxq1 = (TextView) findViewById(R.id.yxq1);

        price_three = (RelativeLayout) findViewById(R.id.price_three);
        price_three_hint = (TextView) findViewById(R.id.price_three_hint);
        price_three_hint_two = (TextView) findViewById(R.id.price_three_hint_two);
        price_one_vip_image = (ImageView) findViewById(R.id.price_one_vip_image);
        price_three_vip_image = (ImageView) findViewById(R.id.price_three_vip_image);
        main_lay = (RelativeLayout) findViewById(R.id.main_lay);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.price_one:
                jumpToPaymentMethodActivity();
                break;
            case R.id.price_three:
                // Clicking the second card does not buy; it swaps which plan is on the buy card
                // and updates the icons.
                isYear = !isYear;
                changeView(true);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Detaches the card click listeners, and dropping queued messages stops a late result from
        // updating a finished activity.
        setListener(null);
        handler.removeCallbacksAndMessages(null);
        DataCleanManager.clearAllCache(this);

        if(vipOrders != null){
            vipOrders.clear();
        }

        // Setting the list to null makes a fetch still in flight skip filling it, because
        // getVIPOrderList checks for null first.
        vipOrders = null;
        super.onDestroy();
    }

    /**
     * Runs on the worker thread: posts the plan list and then the activity-image request one after
     * the other, and ends by posting exactly one message to the handler.
     */
    private void getVIPOrderList(){
        try{
            Map<String, String> map = new TreeMap<>();
            // The user id is sent only when logged in, that is, when it is greater than 0.
            if(Helper.getUserId() > 0){
                map.put("uid", Helper.getUserId() + "");
            }
            map.put("companyid", "8");
            Map<String, String> map_image = new TreeMap<>();
            map_image.put("companyid", "8");
            map_image.put("channelid", "5");
            map_image.put("moduleid", "4");
            String result = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Vip/viplist", map);
            String result_image = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Vip/getActivityImg", map_image);
            Message msg = new Message();
            JSONObject object_image = new JSONObject(result_image);
            JSONObject object = new JSONObject(result);

            // The end time must match "yyyy-MM-dd HH:mm:ss"; a value that cannot be parsed throws
            // and is reported as -3 by the generic catch below.
            if(!object_image.isNull("endtime")){
                String endTime = object_image.getString("endtime");
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long endLong = sdf1.parse(endTime).getTime();
                String bgFileURL = object_image.getString("fileurl");
                if(!TextUtils.isEmpty(bgFileURL) && endLong > System.currentTimeMillis()){
                    bgImageURL = bgFileURL;
                }
            }

            // The server code becomes the message code; only a 200 is replaced by 1, -1 or -2
            // after the list is parsed.
            msg.what = object.getInt("code");
            msg.obj = object.getString("msg");
            if(msg.what == 200){
                if(!object.isNull("time")){
                    serviceTime = object.getString("time");
                }

                // Null here means onDestroy has already run, so the 200 code is posted unchanged
                // and the handler just shows the server message.
                if(vipOrders != null) {
                    vipOrders = VipList.getListVip(object, vipOrders);
                    if (vipOrders == null) {
                        msg.what = -2;
                    } else if (vipOrders.size() > 0) {
                        msg.what = 1;
                    } else {
                        msg.what = -1;
                    }
                }
            }
            handler.sendMessage(msg);
        }catch (SocketTimeoutException e){
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }catch (JSONException e){
            e.printStackTrace();
            Message m = new Message();
            m.what = -2;
            handler.sendMessage(m);
        }catch (Exception e){
            e.printStackTrace();
            Message m = new Message();
            m.what = -3;
            handler.sendMessage(m);
        }
        progressDialog.destroy();
    }


    private VipList vipOrder;
    private List<VipList> vipOrders;
    /**
     * 短期卡的月数：季卡为3，否则为1
     */
    int mothNum;
    private String orderTime = "", serviceTime;
    private String bgImageURL = null;

    /**
     * Works out the validity start date and splits each price into its integer and fraction parts,
     * so changeView can show them in two text views.
     */
    private void updatePrice(VipList _vipOrder){
        yuan = getString(R.string.yuan);
        term_of_validity = getString(R.string.term_of_validity) + "：";

        mothNum = 1;

        // A plan whose name contains the vip_all string is sold quarterly, so its short-term card
        // uses quarter_price and three months.
        if (_vipOrder.name != null && _vipOrder.name.indexOf(getString(R.string.vip_all)) > -1) {
            mothNum = 3;
        } else {
            mothNum = 1;
        }
        // A logged-in user with a live order counts validity from that order's time; a guest or an
        // expired user counts from the server time.
        if (Helper.getUserId() > 0 && !getString(R.string.expired).equals(_vipOrder.orderTime)) {
            orderTime = _vipOrder.orderTime + "";
        } else {
            orderTime = serviceTime + "";
        }

        String zhekou_month = (mothNum == 3 ? _vipOrder.quarter_price : _vipOrder.moth_price) +"";
        String zhekou_year = _vipOrder.year_price + "";
        // The split keeps the dot on the first part: "19.9" gives "19." and "9". A price with no
        // dot gives an empty first part and the whole text as the second.
        monthPrice_one = zhekou_month.substring(0, zhekou_month.indexOf(".") + 1);
        monthPrice_two = zhekou_month.substring(zhekou_month.indexOf(".") + 1);
        yearPrice_one = zhekou_year.substring(0, zhekou_year.indexOf(".") + 1);
        yearPrice_two = zhekou_year.substring(zhekou_year.indexOf(".") + 1);

        // False keeps the icons from the layout on the first fill; only user toggles replace them.
        changeView(false);
        price_one.clearFocus();
        price_three.clearFocus();
    }

    String monthPrice_one;
    String monthPrice_two;
    String yearPrice_one;
    String yearPrice_two;
    String yuan ;

    String term_of_validity;

    private void switchNoDrawBridgeVersion() {
        float density = metric.density;
        if(PhoneUtils.getVendor().equals("Huawei")){
            new RectF(getDimension(R.dimen.x22) * density, getDimension(R.dimen.x24) * density,
                    getDimension(R.dimen.x23) * density, getDimension(R.dimen.x22) * density);
        }else {
            new RectF(getDimension(R.dimen.x29) * density, getDimension(R.dimen.x32) * density,
                    getDimension(R.dimen.x30) * density, getDimension(R.dimen.x30) * density);
        }
        EffectNoDrawBridge mEffectNoDrawBridge = new EffectNoDrawBridge();
        mEffectNoDrawBridge.setTranDurAnimTime(200);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:{//用户按下返回键
                // Back returns to MainPageActivity explicitly instead of only popping this page.
                Intent intent = new Intent(this, MainPageActivity.class);
                startActivity(intent);

                finish();
            }
                break;
            case KeyEvent.KEYCODE_DPAD_UP://屏蔽向上键
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            {
                isYear = !isYear;
                changeView(true);
            }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                jumpToPaymentMethodActivity();
                Log.e("---onKeyDown", "KEYCODE_ENTER, KEYCODE_DPAD_CENTER");
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 from the payment page means paid: the VIP flag is set and the code is
        // passed on to this page's caller.
        if(resultCode == 3){//支付成功
            setResult(3);
            Helper.setVIP(true);
            finish();
        }
    }

    @Override
    public void run() {
        getVIPOrderList();
    }


    /**
     * Fills both cards from the split prices according to isYear and builds the validity text from
     * orderTime; year_2 is shown only in year mode.
     */
    private void changeView(boolean updateIcons) {
        findViewById(R.id.year_2).setVisibility(isYear ? View.VISIBLE : View.GONE);
        if (isYear) {
            price_one_hint.setText(yearPrice_one);
            price_one_hint_two.setText(yearPrice_two + "元/年");
            price_three_hint.setText(monthPrice_one);
            price_three_hint_two.setText(monthPrice_two + "元/月");
            yxq1.setText(term_of_validity + VipList.getTime(orderTime, 1, 1));
            if (updateIcons) {
                price_one_vip_image.setImageResource(R.drawable.icon_vip_year_selector);
                price_three_vip_image.setImageResource(R.drawable.icon_vip_month);
            }
        } else {
            price_one_hint.setText(monthPrice_one);
            price_one_hint_two.setText(monthPrice_two + "元/月");
            price_three_hint.setText(yearPrice_one);
            price_three_hint_two.setText(yearPrice_two + "元/年");
            yxq1.setText(term_of_validity + VipList.getTime(orderTime, 0, mothNum));
            if (updateIcons) {
                price_one_vip_image.setImageResource(R.drawable.icon_vip_month_selector);
                price_three_vip_image.setImageResource(R.drawable.icon_vip_year);
            }
        }
    }

    private void jumpToPaymentMethodActivity(){
        try {
            // mPosition is private and only ever set to 0, so the first plan is always the one
            // bought.
            if (vipOrders != null && vipOrders.size() > mPosition) {
                vipOrder = vipOrders.get(mPosition);
                intent = new Intent(this, PaymentMethodActivity.class);
                intent.putExtra("moduleId", vipOrder.id);
                intent.putExtra("discount", vipOrder.discount);
            } else {
                vipOrder = null;
            }
            if (vipOrder != null) {
                if (isYear) {
                    Date today = new Date();
                    if (MyUtils.belongCalendar(today, sdf.parse(VipList.getTime(orderTime, 3, 1)))) {
                    }

                    // The year card always orders 12 months at year_price.
                    intent.putExtra("numMonth", 12);
                    intent.putExtra("price", vipOrder.year_price);
                    intent.putExtra("content", getString(R.string.product_all) + vipOrder.name + "年卡");
                    PhoneUtils.startActivity(this, intent,2);
                } else {
                    // The short-term card orders three months at quarter_price when the plan name
                    // contains this literal, otherwise one month at moth_price; every branch opens
                    // payment with request code 2.
                    if (vipOrder.name.indexOf("任看") > -1) {
                        intent.putExtra("numMonth", 3);
                        intent.putExtra("price", vipOrder.quarter_price);
                        intent.putExtra("content", getString(R.string.product_all) + vipOrder.name + "季度卡");
                        PhoneUtils.startActivity(this, intent,2);
                    } else {
                        intent.putExtra("numMonth", 1);
                        intent.putExtra("price", vipOrder.moth_price);
                        intent.putExtra("content", getString(R.string.product_all) + vipOrder.name + "月卡");
                        PhoneUtils.startActivity(this, intent,2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
