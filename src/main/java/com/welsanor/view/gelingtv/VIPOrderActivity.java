/*
 * Plan purchase screen. A worker thread posts the plan request to the server, and the main-thread
 * Handler turns the reply into a horizontal plan list plus three price cards. Pressing a card
 * opens the payment screen with that card's duration and price. The threads share vipOrders and
 * serviceTime, and they signal through handler codes: 1 means plans loaded, -1 means an empty
 * list, -2 means unreadable data, -3 means a network failure, and any other code shows the
 * server's message. A payment result code of 3 marks the user VIP and closes the screen.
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
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.MyOnClickListener;

import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.bridge.OpenEffectBridge;
import com.open.androidtvwidget.view.MainUpView;

import config.ConfigInfo;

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

import widget.FocusRLayout;
import widget.TvLinearLayoutManager;
import widget.TvRecyclerView;

public class VIPOrderActivity extends BaseActivity implements Runnable {

    /**
     * The three price cards: card one is the monthly or quarterly offer, card two the half-year
     * offer, card three the yearly offer.
     */
    private RelativeLayout price_one, image_layout, price_two, price_three;

    private TextView price_one_hint, yxq1, price_two_hint, yxq2, price_three_hint,
            yxq3, course_content;

    /**
     * mPosition is the selected plan's index into vipOrders. moduleId comes from the launching
     * intent, is -1 when absent, and is handed to the list adapter.
     */
    private int mPosition = 0, moduleId = 0;

    private VipList vipOrder;

    private List<VipList> vipOrders;

    private ImageView price_one_vip_image, price_two_vip_image, price_three_vip_image;

    /**
     * Start date text for the validity lines and for the date checks in onClick; updatePrice sets
     * it from the plan's own order time or from the server time.
     */
    private String orderTime = "";

    private ProgressDialog progressDialog = new ProgressDialog();

    /**
     * Parses the yyyy-MM-dd date text that onClick builds from orderTime.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    protected Typeface font;

    private TvRecyclerView mRecyclerView;
    private VipOrderAdapter vipOrderAdapter;
    private TvLinearLayoutManager layoutManager;

    /**
     * Handles list item clicks. An index past the end of the list is ignored; otherwise the cards
     * are refilled for that plan and the adapter marks it selected, so later card presses use this
     * plan.
     */
    MyOnClickListener clickListener = new MyOnClickListener() {
        @Override
        public void OnClick(View view, View otherView, int position) {
            if (vipOrders != null && vipOrders.size() > position) {
                VipList vipOrder = vipOrders.get(position);
                mPosition = position;
                updatePrice(vipOrder);
                vipOrderAdapter.setSelected(mPosition);
            }
        }
    };

    /**
     * Server time from the last reply with code 200; updatePrice falls back to it as the start
     * date.
     */
    private String serviceTime;

    private MainUpView mainUpView1;
    private OpenEffectBridge mOpenEffectBridge;
    /**
     * Last view the focus border was moved to; it is passed as the old view so the border moves
     * from there.
     */
    private View mOldFocus;
    private RelativeLayout main_lay, content_layout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_order_layout);
        findById();
        setListener(this);
        initData();
    }

    private void initData() {
        // A fresh empty list is required before the fetch, because getVIPOrderList only parses
        // into a non-null list.
        vipOrders = new ArrayList<>();
        mPosition = 0;
        isSetPadding = false;
        moduleId = getIntent().getIntExtra("moduleId", -1);
        font = Typeface.createFromAsset(getAssets(), "SourceHanSansCN-Heavy.ttf");
        course_content.setTypeface(font);
        price_one_hint.setTypeface(font);
        price_two_hint.setTypeface(font);
        price_three_hint.setTypeface(font);
        // The dialog stays up until getVIPOrderList finishes, whether it succeeds or fails.
        progressDialog.showDialog(this, getString(R.string.loading));
        // The fetch runs off the main thread through run(), and results come back only through
        // handler.
        new Thread(this).start();
    }

    /**
     * Only the three cards route clicks to onClick; passing null detaches them.
     */
    private void setListener(View.OnClickListener listener) {
        price_one.setOnClickListener(listener);
        price_two.setOnClickListener(listener);
        price_three.setOnClickListener(listener);
    }

    @Override
    protected void findById() {
        super.findById();
        image_layout = (RelativeLayout) this.findViewById(R.id.image_layout);
        price_one = (RelativeLayout) this.findViewById(R.id.price_one);
        price_one_hint = (TextView) this.findViewById(R.id.price_one_hint);
        yxq1 = (TextView) this.findViewById(R.id.yxq1);
        price_two = (RelativeLayout) this.findViewById(R.id.price_two);
        price_two_hint = (TextView) this.findViewById(R.id.price_two_hint);
        yxq2 = (TextView) this.findViewById(R.id.yxq2);
        price_three = (RelativeLayout) this.findViewById(R.id.price_three);
        price_three_hint = (TextView) this.findViewById(R.id.price_three_hint);
        yxq3 = (TextView) this.findViewById(R.id.yxq3);
        course_content = (TextView) this.findViewById(R.id.course_content);
        mRecyclerView = (TvRecyclerView) this.findViewById(R.id.mHsv);
        price_one_vip_image = (ImageView) this.findViewById(R.id.price_one_vip_image);
        price_two_vip_image = (ImageView) this.findViewById(R.id.price_two_vip_image);
        price_three_vip_image = (ImageView) this.findViewById(R.id.price_three_vip_image);
        main_lay = (RelativeLayout) findViewById(R.id.main_lay);
        mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
        mOpenEffectBridge = (OpenEffectBridge) mainUpView1.getEffectBridge();
        content_layout = (RelativeLayout) findViewById(R.id.content_layout);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The plan is re-read from mPosition on every click. With no plan loaded, vipOrder is null
        // and the price cases do nothing.
        if (vipOrders == null || mPosition >= vipOrders.size()) {
            vipOrder = null;
        } else {
            vipOrder = vipOrders.get(mPosition);
            // Every payment intent carries the plan id as moduleId and the plan's discount; each
            // card adds numMonth, price and a description text.
            intent = new Intent(this, PaymentMethodActivity.class);
            intent.putExtra("moduleId", vipOrder.id);
            intent.putExtra("discount", vipOrder.discount);
        }
        try {
            switch (v.getId()) {
                case R.id.back_layout:
                    finish();
                    break;
                case R.id.price_one:
                    if (vipOrder != null) {
                        // Plans whose name contains this text sell card one as three months at the
                        // quarter price; all other plans sell it as one month at the monthly
                        // price.
                        if (vipOrder.name.indexOf("任看") > -1) {
                            intent.putExtra("numMonth", 3);
                            intent.putExtra("price", vipOrder.quarter_price);
                            intent.putExtra("content", getString(R.string.product_all) + vipOrder.name + "季度卡");
                            // The launch goes through PhoneUtils with the value 2, the same value
                            // the other cards pass.
                            PhoneUtils.startActivity(this, intent, 2);
                        } else {
                            intent.putExtra("numMonth", 1);
                            intent.putExtra("price", vipOrder.moth_price);
                            intent.putExtra("content", getString(R.string.product_all) + vipOrder.name + "月卡");
                            PhoneUtils.startActivity(this, intent, 2);
                        }
                    }
                    break;
                case R.id.price_two:
                    if (vipOrder != null) {
                        // If the date text built from orderTime cannot be parsed, sdf.parse
                        // throws, the catch below logs it, and no payment screen opens.
                        if (MyUtils.belongCalendar(new Date(), sdf.parse(VipList.getTime(orderTime, 3, 1)))){

                        }
                        intent.putExtra("numMonth", 6);
                        intent.putExtra("price", vipOrder.half_year_price);
                        intent.putExtra("content", getString(R.string.product_all) + vipOrder.name + "半年卡");
                        PhoneUtils.startActivity(this, intent, 2);
                    }
                    break;
                case R.id.price_three:
                    if (vipOrder != null) {
                        if (MyUtils.belongCalendar(new Date(), sdf.parse(VipList.getTime(orderTime, 3, 1)))){

                        }
                        intent.putExtra("numMonth", 12);
                        intent.putExtra("price", vipOrder.year_price);
                        intent.putExtra("content", getString(R.string.product_all) + vipOrder.name + "年卡");
                        PhoneUtils.startActivity(this, intent, 2);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the card listeners, drops queued handler messages, calls the cache cleaner, then
     * empties and nulls the list so a late fetch skips parsing.
     */
    @Override
    protected void onDestroy() {
        setListener(null);
        handler.removeCallbacksAndMessages(null);
        DataCleanManager.clearAllCache(this);
        if (vipOrders != null) vipOrders.clear();
        vipOrders = null;
        super.onDestroy();
    }

    /**
     * Runs on the thread that created the activity, so the view updates after the fetch happen
     * here rather than on the worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A network failure closes the screen after the toast, while -2 and -1 only show a
                // toast and leave the screen open.
                case -3:
                    showToast(getString(R.string.network_anomaly));
                    finish();
                    break;
                case -2:
                    showToast(getString(R.string.data_exception));
                    break;
                case -1:
                    showToast(getString(R.string.no_data));
                    break;
                case 1:
                    // Case 1 is posted only when the list holds at least one plan, so get(0) below
                    // always has an element.
                    image_layout.setVisibility(View.VISIBLE);
                    layoutManager = new TvLinearLayoutManager(VIPOrderActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    mRecyclerView.setLayoutManager(layoutManager);
                    vipOrderAdapter = new VipOrderAdapter(VIPOrderActivity.this, vipOrders, moduleId);
                    vipOrderAdapter.setOnClickListener(clickListener);
                    mRecyclerView.setAdapter(vipOrderAdapter);
                    content_layout.setVisibility(View.VISIBLE);
                    updatePrice(vipOrders.get(0));
                    // The focus border is set up only after data arrives, then placed on card one
                    // at scale 1.1.
                    switchNoDrawBridgeVersion();
                    price_one.requestFocus();
                    mainUpView1.setFocusView(price_one, 1.1f);
                    break;
                default:
                    // Any other code is a server reply, and its msg text is shown unless it is the
                    // text null.
                    if (msg.obj != null && !msg.obj.equals("null")) {
                        showToast(msg.obj + "");
                    }
                    break;
            }
        }
    };

    /**
     * Sends the request synchronously on the worker thread. A code of 200 is rewritten to 1, -1 or
     * -2 depending on the parsed list, and any other code is passed through with the server's msg.
     * A timeout or any other non-JSON exception becomes -3; malformed JSON becomes -2.
     */
    private void getVIPOrderList() {
        try {
            Map<String, String> map = new TreeMap<String, String>();
            // TreeMap keeps the parameters in key order; uid is sent only for a logged-in user.
            if (Helper.getUserId() > 0) map.put("uid", Helper.getUserId() + "");
            map.put("companyid", ConfigInfo.COMPANY_ID + "");
            String response = SendHttpPostUtil.postBody("http://media-portal.example/index.php/Api2/Vip/viplist", map);
            Message msg = new Message();
            JSONObject object = new JSONObject(response);
            msg.what = object.getInt("code");
            if (msg.what == 200) {
                serviceTime = object.getString("time");
                // If onDestroy has already nulled the list, parsing is skipped and code 200 is
                // posted unchanged.
                if (vipOrders != null) {
                    vipOrders = VipList.getListVip(object, vipOrders);
                    if (vipOrders == null) msg.what = -2;
                    else msg.what = vipOrders.size() > 0 ? 1 : -1;
                }
            }
            // A reply without a msg field throws here and is reported as -2, even if the list was
            // parsed.
            msg.obj = object.getString("msg");
            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        // Reached on every path, since the catches above cover every Exception.
        progressDialog.destroy();
    }

    /**
     * 给 main_lay 设置全局焦点监听，让焦点边框跟随焦点移动
     */
    private void setMainUpView() {
        // 焦点监听.
        // 第一个参数 oldFocus 之前的焦点view
        // 第二个参数 newFocus 当前的焦点view
        main_lay.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // When focus lands on nothing or on a FocusRLayout, the border is removed from the
                // old view. Any other view is brought to the front and gets the border at scale
                // 1.1.
                boolean unset = newFocus == null || newFocus instanceof FocusRLayout;
                if (!unset) {
                    if (newFocus != null)
                        newFocus.bringToFront();
                    float scale = 1.1f;
                    mainUpView1.setFocusView(newFocus, mOldFocus, scale);
                    mOldFocus = newFocus;
                } else {
                    if (mOpenEffectBridge != null) {
                        mOldFocus = null;
                        mainUpView1.setUnFocusView(oldFocus);
                        mOpenEffectBridge.setVisibleWidget(true);
                    }
                }
            }
        });
    }

    private void updatePrice(VipList _vipOrder) {
        course_content.setText(_vipOrder.content);
        String s1, s2, s3, yuan = getString(R.string.yuan);
        String term_of_validity = getString(R.string.term_of_validity) + "：";
        int mothNum = 1;
        // For plans whose name contains the vip_all text, card one shows three months. For
        // example, with a quarter_price of 30 the card reads 30.00 plus the yuan text, and its
        // validity uses a month count of 3.
        if (_vipOrder.name != null && _vipOrder.name.indexOf(getString(R.string.vip_all)) > -1) {
            price_two.setFocusable(true);
            mothNum = 3;
            price_one_vip_image.setImageBitmap(PhoneUtils.readBitMap(this, R.drawable.yuan150));
        } else {
            price_one_vip_image.setImageBitmap(PhoneUtils.readBitMap(this, R.drawable.yuan1));
        }
        //mothNum是vip的月份
        if (Helper.getUserId() > 0 && !getString(R.string.expired).equals(_vipOrder.orderTime)) {
            // A logged-in user whose plan order time is not the expired text counts from that
            // plan's own order time; otherwise the count starts from server time. The empty-string
            // prefix turns a null into the text null.
            orderTime = "" + _vipOrder.orderTime;
        } else {
            orderTime = "" + serviceTime;
        }
        s1 = (mothNum == 3 ? _vipOrder.quarter_price : _vipOrder.moth_price) + yuan;
        s2 = _vipOrder.half_year_price + yuan;
        s3 = _vipOrder.year_price + yuan;
        Log.e("---s1", s1);
        Log.e("---s2", s2);
        Log.e("---s3", s3);
        // Prices are shown with two decimals; for example, a half-year price of 99 displays as
        // 99.00 followed by the yuan text.
        price_one_hint.setText(
                String.format("%.2f %s", Double.valueOf(mothNum == 3 ? _vipOrder.quarter_price : _vipOrder.moth_price), yuan));
        price_two_hint.setText(String.format("%.2f ", Double.valueOf(_vipOrder.half_year_price)) + yuan);
        price_three_hint.setText(String.format("%.2f ", Double.valueOf(_vipOrder.year_price)) + yuan);
        // getTime receives orderTime plus two numbers: 0 and the month count for cards one and
        // two, and 1 and 1 for card three.
        yxq1.setText(term_of_validity + VipList.getTime(orderTime, 0, mothNum));
        yxq2.setText(term_of_validity + VipList.getTime(orderTime, 0, 6));
        yxq3.setText(term_of_validity + VipList.getTime(orderTime, 1, 1));
        // Focus is cleared from all cards on every refresh; only on first load does the handler
        // then request focus on card one.
        price_one.clearFocus();
        price_two.clearFocus();
        price_three.clearFocus();
    }



    /**
     * Border padding comes from dimension resources scaled by screen density, with a different set
     * when the vendor string matches one value. The bridge animates moves in 200 ms, and the
     * global focus listener is attached last.
     */
    private void switchNoDrawBridgeVersion() {
        final float density = metric.density;
        RectF rectf;
        if (!PhoneUtils.getVendor().equals("Huawei")) {
            rectf = new RectF(getDimension(R.dimen.x29) * density, getDimension(R.dimen.x32) * density, getDimension(R.dimen.x30) * density, getDimension(R.dimen.x30) * density);
        } else {
            rectf = new RectF(getDimension(R.dimen.x22) * density, getDimension(R.dimen.x24) * density, getDimension(R.dimen.x23) * density, getDimension(R.dimen.x22) * density);
        }
        EffectNoDrawBridge effectNoDrawBridge = new EffectNoDrawBridge();
        effectNoDrawBridge.setTranDurAnimTime(200);
        mainUpView1.setEffectBridge(effectNoDrawBridge);
        mainUpView1.setUpRectResource(R.drawable.item_shadow_v1);
        mainUpView1.setDrawUpRectPadding(rectf);
        setMainUpView();
    }


    /**
     * Returning true consumes the key. Left is consumed only on card one, which keeps focus from
     * leaving the leftmost card, and up is always consumed. Back finishes the screen and, like
     * every other key, returns false without calling the base handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean after = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (getCurrentFocus() == null || getCurrentFocus().getId() != R.id.price_one) return false;
                else after = true;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                after = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                after = false;
        }
        return after;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Payment result code 3 is passed on to this screen's caller, the user is marked VIP and
        // the screen closes; any other result leaves it open.
        if (resultCode == 3) {
            setResult(3);
            Helper.setVIP(true);
            finish();
        }
    }

    @Override
    public void run() {
        // Body of the worker thread started in initData.
        getVIPOrderList();
    }
}
