/*
 * Drives a TV home screen with a top bar (VIP and personal buttons), a row of tabs (one recommend
 * tab and six grade tabs), a six-cover recommend panel, and a grade panel holding up to three
 * horizontal subject lists. Focusing or clicking a tab calls requestClassData. That method
 * highlights the tab and starts either GetRecommendData or GetClassCourse, which fill the covers
 * or the adapters on the main thread and record the loaded tab in currentClassID. The fields
 * currentClassView, topCourseTAG, isOnTopCourseList and lastFocusedViewID carry focus state, which
 * dispatchKeyEvent and onKeyDown read to steer D-pad moves between tabs, top bar and lists. Each
 * onResume also retries a pending order submission saved in SharedPreferences.
 */
package com.welsanor.view.gelingtv;

import adapter.MainPage.MainPageCourseAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import book.BookUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;
import com.umeng.analytics.MobclickAgent;

import config.ConfigInfo;

import dialog.OutDialog;
import dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import model.NCourse;

import org.json.JSONObject;

import utils.Helper;
import utils.JsonDecoder;
import utils.NBaseActivity;
import utils.PhoneUtils;
import utils.PicassoUtils;
import utils.SendHttpPostUtil;

import version.UpdateManager;

/**
 * Implements the adapter callback, so each MainPageCourseAdapter reports clicks, page changes and
 * item focus back here. It also acts as the one click and focus listener for the top bar, the tabs
 * and the subject images, switching on view ID.
 */
@SuppressWarnings("deprecation")
public final class MainPageActivity extends NBaseActivity implements MainPageCourseAdapter.Callback,
        View.OnClickListener, View.OnFocusChangeListener {
    /**
     * topFocusingAnimView frames only the two top-bar buttons; requestClassData hides it and
     * onFocusChange shows it again. focusingAnimView carries the RecyclerViewBridge that frames
     * course items.
     */
    private MainUpView topFocusingAnimView, focusingAnimView;
    private TextView indexChinese, indexMath, indexEnglish;
    private RecyclerViewTV listMath, listChinese, listEnglish;
    /**
     * Each adapter is built with a subject name as its tag. The same three strings key the decoded
     * course map, are compared against the focused item's tag prefix in dispatchKeyEvent, and are
     * stored in topCourseTAG, so they must stay identical everywhere.
     */
    private MainPageCourseAdapter adapterChinese, adapterMath, adapterEnglish;
    private ScrollView scrollView;
    private OutDialog exitDialog;
    /**
     * Backgrounds paired with the tabs in the same order; requestClassData gives the highlight
     * drawable to the one whose tab matches the requested tag and clears the rest.
     */
    private RelativeLayout recomBG, class1Bg, class2Bg, class3Bg, class4Bg, class5Bg, class6Bg;
    private View recommend, class2, class3, class4, class5, class6, class1, tvVIP, tvPersonal;
    /**
     * Most recent grade-load task; a new one is created for each grade request that passes the
     * early return in requestClassData.
     */
    private GetClassCourse taskGetCourse = null;
    /**
     * Tag of the tab whose data is shown, or, for the recommend tab, being loaded. The start value
     * "-1" matches no tab, so the first request always proceeds. A recommend failure puts it back
     * to "-1", while a grade failure leaves it unchanged.
     */
    private String currentClassID = "-1";
    /**
     * Tab last selected by requestClassData. Up from the top course list and down from the top bar
     * both send focus back to it. It stays null until a known tag is handled.
     */
    private View currentClassView = null;
    /**
     * Subject of the topmost visible list after a grade load: Chinese if present, else math, else
     * English.
     */
    private String topCourseTAG = null;
    /**
     * True when the latest item focus report came from the topmost list; onKeyDown reads it to
     * decide whether up leaves the lists for the tabs.
     */
    private boolean isOnTopCourseList = false;
    private RecyclerViewBridge recyclerViewBridge;
    /**
     * ID of the focused view among those that use this class as focus listener, or 0 once such a
     * view loses focus; onKeyDown reads it to handle keys on the top-bar buttons.
     */
    private int lastFocusedViewID = 0;
    private UpdateManager updateManager;
    /**
     * initObjects must run before the recommend button takes focus, because its focus listener
     * loads the first tab's data through onFocusChange and requestClassData. hideAllCourse keeps
     * the empty subject lists and labels hidden until a grade load shows the subjects that have
     * courses.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        // Sets the analytics scenario before any page or session calls in onResume.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //加载数据
        initBookData();
        //绑定控件
        findViews();
        //控件赋值
        initObjects();
        hideAllCourse();
        findViewById(R.id.recommend_button_text).requestFocus();
        updateManager = new UpdateManager(this, true);
        updateManager.checkUpdate(new ProgressDialog());
        addDownloadCount();
    }

    /**
     * Reports an install once. The FB flag is written with a synchronous commit before the thread
     * starts, so later launches skip the report whatever the upload's outcome.
     */
    @SuppressLint("ApplySharedPref")
    private void addDownloadCount() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if(!sp.contains("FB")) {
            //数据没有上传过
            sp.edit().putBoolean("FB", true).commit();
            //发起一个线程异步上传数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //上传数据，不关心结果
                    Map<String, String> arg = new HashMap<>();
                    arg.put("companyid", String.valueOf(ConfigInfo.COMPANY_ID));
                    arg.put("channelid", String.valueOf(ConfigInfo.CHANNEL_ID));
                    arg.put("productid", String.valueOf(54));
                    try {
                        SendHttpPostUtil.postBody("http://tv.lesson.example/index.php/Api2/Index/addDownload", arg);
                    } catch (Exception ignored) {

                    }
                }
            }).start();
        }
    }

    /**
     * Opens the analytics page and session closed in onPause, then retries any saved order, so a
     * pending order is sent again each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        checkLastOrderState();
    }

    /**
     * The casts assume the layout uses these widget types; the six grade tabs and the recommend
     * tab are also cast to TextView later in requestClassData.
     */
    private void findViews(){
        topFocusingAnimView = (MainUpView)findViewById(R.id.mainUpView_top);
        focusingAnimView = (MainUpView) findViewById(R.id.mainUpView);
        scrollView = (ScrollView) findViewById(R.id.class_Panel);
        tvVIP = findViewById(R.id.main_page_vip);
        tvPersonal = findViewById(R.id.main_page_info);
        recommend = findViewById(R.id.recommend_button_text);
        indexChinese = (TextView) findViewById(R.id.chinese_index);
        indexEnglish = (TextView) findViewById(R.id.english_index);
        indexMath = (TextView) findViewById(R.id.math_index);
        listChinese = (RecyclerViewTV) findViewById(R.id.chinese_list);
        listEnglish = (RecyclerViewTV) findViewById(R.id.english_list);
        listMath = (RecyclerViewTV) findViewById(R.id.math_list);
        class1 = findViewById(R.id.class_1);
        class2 = findViewById(R.id.class_2);
        class3 = findViewById(R.id.class_3);
        class4 = findViewById(R.id.class_4);
        class5 = findViewById(R.id.class_5);
        class6 = findViewById(R.id.class_6);
        recomBG = (RelativeLayout) findViewById(R.id.recommend_button_bg);
        class1Bg = (RelativeLayout) findViewById(R.id.class_1_bg);
        class2Bg = (RelativeLayout) findViewById(R.id.class_2_bg);
        class3Bg = (RelativeLayout) findViewById(R.id.class_3_bg);
        class4Bg = (RelativeLayout) findViewById(R.id.class_4_bg);
        class5Bg = (RelativeLayout) findViewById(R.id.class_5_bg);
        class6Bg = (RelativeLayout) findViewById(R.id.class_6_bg);
    }

    private void initObjects(){
        //外部焦点
        focusingAnimView.setEffectBridge(new RecyclerViewBridge());
        // The bridge must be installed and fetched before updateMainUpSize runs, because that
        // method sets padding on recyclerViewBridge.
        recyclerViewBridge = (RecyclerViewBridge) focusingAnimView.getEffectBridge();
        recyclerViewBridge.setUpRectResource(R.drawable.item_shadow_v);
        //顶部导航焦点
        topFocusingAnimView.setUpRectResource(R.drawable.item_shadow_v_blod);
        updateMainUpSize();
        //退出对话框
        exitDialog = new OutDialog();
        //列表初始化配置
        //语文
        listChinese.setHasFixedSize(true);
        // Each subject list scrolls horizontally in one row. setHasFixedSize tells RecyclerView
        // that adapter changes do not change the list's own size, so it can skip relayout of the
        // list view.
        listChinese.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
        //英语
        listEnglish.setHasFixedSize(true);
        listEnglish.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
        //数学
        listMath.setHasFixedSize(true);
        listMath.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
        //列表适配器
        adapterChinese = new MainPageCourseAdapter("语文", R.layout.n_course_layout, MainPageActivity.this, null);
        adapterEnglish = new MainPageCourseAdapter("英语", R.layout.n_course_layout, MainPageActivity.this, null);
        adapterMath = new MainPageCourseAdapter("数学", R.layout.n_course_layout, MainPageActivity.this, null);
        // The three subject images share onClick, which leads to the VIP purchase page.
        findViewById(R.id.yuwen_img).setOnClickListener(MainPageActivity.this);
        findViewById(R.id.shuxue_img).setOnClickListener(MainPageActivity.this);
        findViewById(R.id.yingyu_img).setOnClickListener(MainPageActivity.this);

        //对应分类适配器赋值
        listChinese.setAdapter(adapterChinese);
        listEnglish.setAdapter(adapterEnglish);
        listMath.setAdapter(adapterMath);

        // All three item listeners behave the same. On pre-selection, selection and focus
        // correction, they call setVisibleWidget(false) and move the item frame onto the item at
        // scale 1.0, so the frame follows focus inside a list. The opposite call,
        // setVisibleWidget(true), is made in showCourse and when focus leaves a list for an image
        // or tab.
        listChinese.setOnItemListener(new RecyclerViewTV.OnItemListener() {
            @Override
            public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
                recyclerViewBridge.setVisibleWidget(false);
                recyclerViewBridge.setFocusView(itemView, 1.0f);
            }

            @Override
            public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
                recyclerViewBridge.setVisibleWidget(false);
                recyclerViewBridge.setFocusView(itemView, 1.0f);
            }

            @Override
            public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
                recyclerViewBridge.setVisibleWidget(false);
                recyclerViewBridge.setFocusView(itemView, 1.0f);
            }
        });

        listMath.setOnItemListener(new RecyclerViewTV.OnItemListener() {
            @Override
            public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
                recyclerViewBridge.setVisibleWidget(false);
                recyclerViewBridge.setFocusView(itemView, 1.0f);
            }

            @Override
            public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
                recyclerViewBridge.setVisibleWidget(false);
                recyclerViewBridge.setFocusView(itemView, 1.0f);
            }

            @Override
            public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
                recyclerViewBridge.setVisibleWidget(false);
                recyclerViewBridge.setFocusView(itemView, 1.0f);
            }
        });

        listEnglish.setOnItemListener(new RecyclerViewTV.OnItemListener() {
            @Override
            public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
                recyclerViewBridge.setVisibleWidget(false);
                recyclerViewBridge.setFocusView(itemView, 1.0f);
            }

            @Override
            public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
                recyclerViewBridge.setVisibleWidget(false);
                recyclerViewBridge.setFocusView(itemView, 1.0f);
            }

            @Override
            public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
                recyclerViewBridge.setVisibleWidget(false);
                recyclerViewBridge.setFocusView(itemView, 1.0f);
            }
        });

        //按钮设置焦点移动与点击事件监听
        tvPersonal.setOnClickListener(this);
        // The top-bar buttons and the tabs all report clicks and focus changes here; onFocusChange
        // uses the focus events to load a tab's data as soon as it is focused.
        tvVIP.setOnClickListener(this);
        tvPersonal.setOnFocusChangeListener(this);
        tvVIP.setOnFocusChangeListener(this);
        recommend.setOnClickListener(this);
        class1.setOnClickListener(this);
        class2.setOnClickListener(this);
        class3.setOnClickListener(this);
        class4.setOnClickListener(this);
        class5.setOnClickListener(this);
        class6.setOnClickListener(this);
        //顶部排序：会员 -- 个人
        tvVIP.setNextFocusRightId(R.id.main_page_info);
        // VIP and personal point at each other sideways. onKeyDown consumes left on VIP and right
        // on personal, so sideways keys keep focus inside the top bar.
        tvPersonal.setNextFocusLeftId(R.id.main_page_vip);
        //方向键配置
        recommend.setNextFocusUpId(R.id.main_page_vip);
        // Up from any tab goes to the VIP button, and right from the last grade tab wraps around
        // to the recommend tab.
        class1.setNextFocusUpId(R.id.main_page_vip);
        class2.setNextFocusUpId(R.id.main_page_vip);
        class3.setNextFocusUpId(R.id.main_page_vip);
        class4.setNextFocusUpId(R.id.main_page_vip);
        class5.setNextFocusUpId(R.id.main_page_vip);
        class6.setNextFocusUpId(R.id.main_page_vip);
        class6.setNextFocusRightId(R.id.recommend_button_text);
        //焦点改变监听
        recommend.setOnFocusChangeListener(this);
        class1.setOnFocusChangeListener(this);
        class2.setOnFocusChangeListener(this);
        class3.setOnFocusChangeListener(this);
        class4.setOnFocusChangeListener(this);
        class5.setOnFocusChangeListener(this);
        class6.setOnFocusChangeListener(this);
    }

    /**
     * 刷新焦点大小
     * */
    private void updateMainUpSize(){
        // Picks the frame padding from screen density times ten, truncated to int. For density 1.5
        // the key is 15 and the padding 50; for 2.0 it is 20 and 63. Fractions are dropped, so
        // 1.33 gives 13 and 45. Any key outside 13 to 20, such as 10 for density 1.0 or 30 for
        // 3.0, falls to the default 45.
        int factor = 10, densityTimesTen;
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        densityTimesTen = (int) (dm.density * factor);
        switch (densityTimesTen) {
            case 13:
                recyclerViewBridge.setDrawUpRectPadding(45);
                break;
            case 14:
                recyclerViewBridge.setDrawUpRectPadding(48);
                break;
            case 15:
                recyclerViewBridge.setDrawUpRectPadding(50);
                break;
            case 16:
                recyclerViewBridge.setDrawUpRectPadding(53);
                break;
            case 17:
                recyclerViewBridge.setDrawUpRectPadding(55);
                break;
            case 18:
                recyclerViewBridge.setDrawUpRectPadding(58);
                break;
            case 19:
                recyclerViewBridge.setDrawUpRectPadding(60);
                break;
            case 20:
                recyclerViewBridge.setDrawUpRectPadding(63);
                break;
            default:
                recyclerViewBridge.setDrawUpRectPadding(45);
                break;
        }
    }

    /**
     * 分页数据改变回调
     * */
    @Override
    public void onPageChanged(String TAG, int currentPage, int totalPage) {
        // Only the label for the reporting adapter's subject is touched, and it is set to the
        // subject name itself. A tag other than the three subjects changes nothing.
        switch (TAG){
            case "语文":
                indexChinese.setText("语文");
                break;
            case "数学":
                indexMath.setText("数学");
                break;
            case "英语":
                indexEnglish.setText("英语");
                break;
        }
    }

    @Override
    public void onBookClick(NCourse course, int position, String TAG) {
        // A course whose ID is exactly "-9999" opens the VIP order page instead of a detail page.
        // Any other ID is passed as the courseId extra to CourseDetailSingleActivity.
        if(!course.getCourseID().equals("-9999")){
            Intent intent = new Intent(this, CourseDetailSingleActivity.class);
            intent.putExtra("courseId", course.getCourseID());
            PhoneUtils.startActivity(MainPageActivity.this, intent);
        }
        else {
            //点击更多课程
            PhoneUtils.startActivity(MainPageActivity.this, new Intent(this, VIPOrderTwoActivity.class));
        }
    }

    @Override
    public void onItemFocusChanged(String TAG, boolean hasFocus, int position, View itemView) {
        // Runs on both gain and loss of item focus, since hasFocus is not checked, so the flag
        // reflects the most recent report. With topCourseTAG "数学", a math item sets it true and an
        // English item sets it false; while topCourseTAG is null it is always false.
        isOnTopCourseList = TAG.equals(topCourseTAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_page_vip:
                //会员中心
                PhoneUtils.startActivity(MainPageActivity.this, new Intent(this, VIPOrderTwoActivity.class));
                break;
            case R.id.main_page_info:
                //个人中心
                if(Helper.getUserId() > 0) {
                    PhoneUtils.startActivity(MainPageActivity.this, new Intent(this, UserInfoActivity.class));
                }
                else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("updateActivity", 1);
                    PhoneUtils.startActivity(MainPageActivity.this, intent);
                }
                break;
            case R.id.recommend_button_text:
                //点击推荐
                findViewById(R.id.recommend_Panel).setVisibility(View.VISIBLE);
                findViewById(R.id.class_Panel).setVisibility(View.GONE);
                break;
            case R.id.class_1:
            case R.id.class_2:
            case R.id.class_3:
            case R.id.class_4:
            case R.id.class_5:
            case R.id.class_6:
                //获取对应分类的课程数据
                findViewById(R.id.recommend_Panel).setVisibility(View.GONE);
                findViewById(R.id.class_Panel).setVisibility(View.VISIBLE);
                requestClassData(v.getTag().toString());
                break;
            case R.id.yuwen_img:
            case R.id.shuxue_img:
            case R.id.yingyu_img:
                // Non-VIP users go straight to purchase. VIP users first confirm in a dialog, and
                // its negative button only dismisses it.
                if(!Helper.getVIP()){
                    //跳转到VIP购买页面
                    PhoneUtils.startActivity(MainPageActivity.this, new Intent(this, VIPOrderTwoActivity.class));
                }
                else {
                    new AlertDialog
                            .Builder(MainPageActivity.this)
                            .setMessage("您当前已经是VIP用户，是否还需要继续购买？")
                            .setPositiveButton("继续购买", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PhoneUtils.startActivity(MainPageActivity.this, new Intent(MainPageActivity.this, VIPOrderTwoActivity.class));
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
        }
    }

    /**
     * Selects a tab by its tag. Only the matching tab gets the highlight drawable and brown text;
     * all other tabs get no background and white text. It then records and focuses the tab, shows
     * the matching panel and starts the recommend or grade load.
     */
    private void requestClassData(String TAG){
        // Hidden on every call, even when the method returns early; onFocusChange shows it again
        // when a top-bar button gains focus.
        topFocusingAnimView.setVisibility(View.INVISIBLE);
        // Focus moving back onto the tab already shown does not reload it. For example, a call
        // with "15" while currentClassID is "15" returns here and sends no request.
        if(TextUtils.isEmpty(TAG) || currentClassID.equals(TAG)){
            return;
        }
        //推荐位
        recomBG.setBackgroundResource(TAG.equals(recommend.getTag().toString()) ? R.drawable.yinianji_ico : 0);
        ((TextView)recommend).setTextColor(TAG.equals(recommend.getTag().toString()) ?
                getResources().getColor(R.color.color_brown) : getResources().getColor(R.color.white));
        //一年级
        class1Bg.setBackgroundResource(TAG.equals(class1.getTag().toString()) ? R.drawable.yinianji_ico : 0);
        ((TextView)class1).setTextColor(TAG.equals(class1.getTag().toString()) ?
                getResources().getColor(R.color.color_brown) : getResources().getColor(R.color.white));
        //二年级
        class2Bg.setBackgroundResource(TAG.equals(class2.getTag().toString()) ? R.drawable.yinianji_ico : 0);
        ((TextView)class2).setTextColor(TAG.equals(class2.getTag().toString()) ?
                getResources().getColor(R.color.color_brown) : getResources().getColor(R.color.white));
        //三年级
        class3Bg.setBackgroundResource(TAG.equals(class3.getTag().toString()) ? R.drawable.yinianji_ico : 0);
        ((TextView)class3).setTextColor(TAG.equals(class3.getTag().toString()) ?
                getResources().getColor(R.color.color_brown) : getResources().getColor(R.color.white));
        //四年级
        class4Bg.setBackgroundResource(TAG.equals(class4.getTag().toString()) ? R.drawable.yinianji_ico : 0);
        ((TextView)class4).setTextColor(TAG.equals(class4.getTag().toString()) ?
                getResources().getColor(R.color.color_brown) : getResources().getColor(R.color.white));
        //五年级
        class5Bg.setBackgroundResource(TAG.equals(class5.getTag().toString()) ? R.drawable.yinianji_ico : 0);
        ((TextView)class5).setTextColor(TAG.equals(class5.getTag().toString()) ?
                getResources().getColor(R.color.color_brown) : getResources().getColor(R.color.white));
        //六年级
        class6Bg.setBackgroundResource(TAG.equals(class6.getTag().toString()) ? R.drawable.yinianji_ico : 0);
        ((TextView)class6).setTextColor(TAG.equals(class6.getTag().toString()) ?
                getResources().getColor(R.color.color_brown) : getResources().getColor(R.color.white));

        // Tags "0" and "13" to "18" map to the recommend tab and the six grade tabs in order. Any
        // other tag leaves currentClassView as it was.
        switch (TAG){
            case "0":
                currentClassView = recommend;
                break;
            case "13":
                currentClassView = class1;
                break;
            case "14":
                currentClassView = class2;
                break;
            case "15":
                currentClassView = class3;
                break;
            case "16":
                currentClassView = class4;
                break;
            case "17":
                currentClassView = class5;
                break;
            case "18":
                currentClassView = class6;
                break;
        }
        // requestFocusFromTouch leaves touch mode if needed before focusing, so the tab takes
        // focus however the request arrived.
        currentClassView.requestFocusFromTouch();
        //Class_Panel.Visibility = Visible && Recommend_Panel.Visibility = Collapsed -> 常规页
        //Class_Panel.Visibility = Collapsed && Recommend_Panel.Visibility = Visible -> 推荐位
        if (currentClassView == recommend){
            findViewById(R.id.recommend_Panel).setVisibility(View.VISIBLE);
            findViewById(R.id.class_Panel).setVisibility(View.GONE);
            // The recommend panel counts as loaded as soon as its request starts, unlike grades,
            // which are recorded only on success; a failed load clears it again.
            currentClassID = recommend.getTag().toString();
            // The task fills the covers on success or resets currentClassID on failure. The next
            // line turns off child clipping on the root, which lets children draw outside their
            // own bounds while this panel shows; the grade branch turns clipping back on.
            new GetRecommendData().execute();
            ((LinearLayout)findViewById(R.id.root)).setClipChildren(false);
        }
        else {
            findViewById(R.id.recommend_Panel).setVisibility(View.GONE);
            findViewById(R.id.class_Panel).setVisibility(View.VISIBLE);
            // currentClassID is not set here; GetClassCourse sets it only after a successful load,
            // so a failed or cancelled grade can be requested again.
            taskGetCourse = new GetClassCourse(TAG);
            taskGetCourse.execute();
            ((LinearLayout)findViewById(R.id.root)).setClipChildren(true);
        }
    }
    //隐藏所有课程相关控件
    private void hideAllCourse(){
        // GetClassCourse calls this before showing only the subjects present in the new grade, so
        // a subject missing from that grade stays hidden.
        indexChinese.setVisibility(View.GONE);
        indexEnglish.setVisibility(View.GONE);
        indexMath.setVisibility(View.GONE);
        listChinese.setVisibility(View.GONE);
        listEnglish.setVisibility(View.GONE);
        listMath.setVisibility(View.GONE);
    }
    //显示对应课程控件
    private void showCourse(String TAG){
        // Only the list is made visible; the subject labels keep the visibility hideAllCourse gave
        // them.
        recyclerViewBridge.setVisibleWidget(true);
        switch (TAG){
            case "语文":
                listChinese.setVisibility(View.VISIBLE);
                break;
            case "数学":
                listMath.setVisibility(View.VISIBLE);
                break;
            case "英语":
                listEnglish.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * <p>检查上一次的订单状态，有未提交的订单时重新提交</p>
     * */
    private void checkLastOrderState(){
        // A saved "curl" key marks a pending order. The other keys may be absent, in which case
        // they arrive as null and ReUpdateOrder treats them as empty. The task gets the
        // application context and uses it for the preference editor.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if(sp.contains("curl")) {
            String uid = sp.getString("cuid", null);
            String url = sp.getString("curl", null);
            String out_trade_no = sp.getString("out_trade_no", null);
            String type = sp.getString("type", null);
            String orderId = sp.getString("orderId", null);
            new ReUpdateOrder(uid, out_trade_no, type, orderId, url, getApplicationContext()).execute();
        }
    }

    /**
     * Posts a saved order to its saved URL and clears the record when the post succeeds. The
     * stored uid only decides whether to send; the uid actually sent is Helper.getUserId(). type
     * and orderId are added only when non-empty.
     */
    @SuppressLint("StaticFieldLeak")
    private class ReUpdateOrder extends AsyncTask<Void, Void, Boolean> {
        private final String uid, out_trade_no, type, orderId, url;
        private final Context context;
        ReUpdateOrder(String uid, String out_trade_no, String type, String orderId, String url, Context context){
            this.uid = uid;
            this.out_trade_no = out_trade_no;
            this.type = type;
            this.orderId = orderId;
            this.url = url;
            this.context = context;
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isSuccess;
            // A record missing uid, trade number or URL returns true without a request, so
            // onPostExecute deletes it and it is never retried.
            if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(out_trade_no) || TextUtils.isEmpty(url)){
                return true;
            }
            else {
                //发送数据给服务器端
                HashMap<String, String> args = new HashMap<>();
                args.put("uid", "" + Helper.getUserId());
                args.put("out_trade_no", out_trade_no);
                if(!TextUtils.isEmpty(type)){
                    args.put("type", type);
                }
                if(!TextUtils.isEmpty(orderId)){
                    args.put("orderId", orderId);
                }
                // Success needs a JSON reply whose code is 200. A network error, a non-JSON body
                // or a missing code gives false, which keeps the record so the next onResume tries
                // again; a reply with code 500 also gives false.
                try {
                    String result = SendHttpPostUtil.postBody(url, args);
                    JSONObject json = new JSONObject(result);
                    int returnCode = json.getInt("code");
                    isSuccess = returnCode == 200;
                }
                catch (Exception e){
                    isSuccess = false;
                }
            }
            return isSuccess;
        }

        /**
         * Removes all five keys with a synchronous commit. Removing curl is what stops
         * checkLastOrderState from retrying.
         */
        @SuppressLint("ApplySharedPref")
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if(aBoolean) {
                //提交成功，将SharedPreferences中的数据删除掉
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.remove("cuid");
                editor.remove("curl");
                editor.remove("out_trade_no");
                editor.remove("type");
                editor.remove("orderId");
                editor.commit();
            }
        }
    }

    /**
     * Loads the recommend covers. It shows a cancelable progress dialog, fetches the cover list
     * off the main thread, and wires the six cover views only when the reply has six entries.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetRecommendData extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask makes the background
         * writes visible on the main thread.
         */
        private ArrayList<RecommendBean> result = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling the dialog calls cancel(true), which interrupts the background request;
            // AsyncTask then skips onPostExecute.
            showProgressDialog("正在获取推荐信息……", true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Toast.makeText(MainPageActivity.this, "已取消加载数据", Toast.LENGTH_SHORT).show();
                    GetRecommendData.this.cancel(true);
                }
            });
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isSuccess = true;
            String responseString;
            // The TreeMap holds the parameters in key order. Each lists element must carry cid,
            // icon, bgurl and type. A missing field, a reply that is not an object, or a network
            // error sets isSuccess false, though entries added before the failure stay in result.
            Map<String, String> arg = new TreeMap<>();
            arg.put("companyid", String.valueOf(ConfigInfo.COMPANY_ID));
            arg.put("page", String.valueOf(1));
            arg.put("nums", String.valueOf(123123));
            try {
                responseString = SendHttpPostUtil.postBody("http://tv.lesson.example/index.php/Api2/Index/Typography", arg);
                JsonArray array = new JsonParser().parse(responseString).getAsJsonObject().get("lists").getAsJsonArray();
                for(JsonElement e:array){
                    JsonObject object = e.getAsJsonObject();
                    String moduleID = object.get("cid").getAsString();
                    String icon = object.get("icon").getAsString();
                    String bg = object.get("bgurl").getAsString();
                    int type = object.get("type").getAsInt();
                    result.add(new RecommendBean(moduleID, bg, icon, type));
                }
            }
            catch (Exception e){
                isSuccess = false;
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dismissProgressDialog();
            // Exactly six entries are needed because there are six covers; entry i becomes cover
            // i+1's tag and image. A reply with five entries takes the else branch, which resets
            // currentClassID to "-1" so that focusing the recommend tab requests again.
            if(aBoolean && result.size() == 6){
                ImageView recommend1 = (ImageView) findViewById(R.id.main_recommend_cover1);
                ImageView recommend2 = (ImageView) findViewById(R.id.main_recommend_cover2);
                ImageView recommend3 = (ImageView) findViewById(R.id.main_recommend_cover3);
                ImageView recommend4 = (ImageView) findViewById(R.id.main_recommend_cover4);
                ImageView recommend5 = (ImageView) findViewById(R.id.main_recommend_cover5);
                ImageView recommend6 = (ImageView) findViewById(R.id.main_recommend_cover6);
                recommend1.setTag(result.get(0));
                recommend2.setTag(result.get(1));
                recommend3.setTag(result.get(2));
                recommend4.setTag(result.get(3));
                recommend5.setTag(result.get(4));
                recommend6.setTag(result.get(5));
                // Covers 1 and 3 use otherClick, which ignores the entry's type; the others
                // dispatch on type through normalClick. The first two covers show one loading
                // placeholder and the last four another.
                recommend1.setOnClickListener(otherClick);
                recommend2.setOnClickListener(normalClick);
                recommend3.setOnClickListener(otherClick);
                recommend4.setOnClickListener(normalClick);
                recommend5.setOnClickListener(normalClick);
                recommend6.setOnClickListener(normalClick);
                PicassoUtils.loadingNetImage(MainPageActivity.this, result.get(0).icon, recommend1, R.drawable.loading2);
                PicassoUtils.loadingNetImage(MainPageActivity.this, result.get(1).icon, recommend2, R.drawable.loading2);
                PicassoUtils.loadingNetImage(MainPageActivity.this, result.get(2).icon, recommend3, R.drawable.loading1);
                PicassoUtils.loadingNetImage(MainPageActivity.this, result.get(3).icon, recommend4, R.drawable.loading1);
                PicassoUtils.loadingNetImage(MainPageActivity.this, result.get(4).icon, recommend5, R.drawable.loading1);
                PicassoUtils.loadingNetImage(MainPageActivity.this, result.get(5).icon, recommend6, R.drawable.loading1);
                //重定焦点
                recommend1.setNextFocusUpId(R.id.recommend_button_text);
                recommend2.setNextFocusUpId(R.id.recommend_button_text);
                recommend3.setNextFocusUpId(R.id.recommend_button_text);
                recommend1.setNextFocusLeftId(R.id.main_recommend_cover3);
                recommend4.setNextFocusLeftId(R.id.main_recommend_cover6);
            }
            else {
                currentClassID = "-1";
                Toast.makeText(MainPageActivity.this, "数据读取失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Opens PrimarySchoolActivity with the entry's background URL and ID, plus fixed
         * xueduan_id and xueke_id extras chosen by cover: "1" and "1" for cover 1, "1" and "2" for
         * cover 3. The tag is set before this listener is attached in onPostExecute.
         */
        private View.OnClickListener otherClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendBean bean = (RecommendBean) v.getTag();
                Intent intent = new Intent(MainPageActivity.this, PrimarySchoolActivity.class);
                intent.putExtra("bgUrl", bean.bgIcon);
                intent.putExtra("categoryId", bean.ID);
                switch (v.getId()){
                    case R.id.main_recommend_cover1:
                        intent.putExtra("xueduan_id", "1");
                        intent.putExtra("xueke_id", "1");
                        break;
                    case R.id.main_recommend_cover3:
                        intent.putExtra("xueduan_id", "1");
                        intent.putExtra("xueke_id", "2");
                        break;
                }
                startActivity(intent);
            }
        };

        /**
         * Type 3 opens PrimarySchoolActivity like otherClick but without the two extra IDs. Type 4
         * opens CourseDetailSingleActivity with the entry ID as courseId. Any other type, or a
         * view without a tag, does nothing.
         */
        private View.OnClickListener normalClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null){
                    RecommendBean bean = (RecommendBean) v.getTag();
                    Intent intent = null;
                    switch (bean.type){
                        case 3:
                            intent = new Intent(MainPageActivity.this, PrimarySchoolActivity.class);
                            intent.putExtra("bgUrl", bean.bgIcon);
                            intent.putExtra("categoryId", bean.ID);
                            break;
                        case 4:
                            intent = new Intent(MainPageActivity.this, CourseDetailSingleActivity.class);
                            intent.putExtra("courseId", bean.ID);
                            break;
                    }
                    if(intent != null){
                        startActivity(intent);
                    }
                }
            }
        };
    }

    /**
     * Holds one cover entry: ID from cid, bgIcon from bgurl, icon for the cover image, and type
     * for normalClick. The Parcel constructor reads fields in the order writeToParcel writes them
     * (ID, bgIcon, icon, type); changing one order without the other would swap values.
     */
    private static class RecommendBean implements Parcelable {
        String ID, bgIcon, icon;
        int type;

        RecommendBean(String ID, String bgIcon, String icon, int type){
            this.ID = ID;
            this.bgIcon = bgIcon;
            this.icon = icon;
            this.type = type;
        }
        RecommendBean(Parcel in){
            this.ID = in.readString();
            this.bgIcon = in.readString();
            this.icon = in.readString();
            this.type = in.readInt();
        }
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ID);
            dest.writeString(this.bgIcon);
            dest.writeString(this.icon);
            dest.writeInt(this.type);
        }

        /**
         * Android rebuilds this type from a Parcel through the static CREATOR field, which
         * delegates to the Parcel constructor.
         */
        public static final Parcelable.Creator<RecommendBean> CREATOR = new Parcelable.Creator<RecommendBean>() {
            @Override
            public RecommendBean createFromParcel(Parcel source) {
                return new RecommendBean(source);
            }

            @Override
            public RecommendBean[] newArray(int size) {
                return new RecommendBean[size];
            }
        };
    }

    /**
     * Loads one grade's courses grouped by subject and refreshes the three lists when the load
     * succeeds.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetClassCourse extends AsyncTask<Void, Integer, LinkedHashMap<String, ArrayList<NCourse>>> {
        private final String categoryID;
        /**
         * Passed to the decoder and filled during doInBackground; onPostExecute checks it to learn
         * which subjects came back.
         */
        private final ArrayList<String> courseTAGs = new ArrayList<>();
        GetClassCourse(String ID){
            this.categoryID = ID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在获取班级课程信息……", true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Toast.makeText(MainPageActivity.this, "已取消加载数据", Toast.LENGTH_SHORT).show();
                    GetClassCourse.this.cancel(true);
                }
            });
        }

        @Override
        protected LinkedHashMap<String, ArrayList<NCourse>> doInBackground(Void... params) {
            LinkedHashMap<String, ArrayList<NCourse>> result;
            try{
                Map<String, String> arg = new TreeMap<>();
                arg.put("companyid", "8");
                arg.put("categoryid", categoryID);
                arg.put("page", "1");
                arg.put("nums", "1000");
                String json = SendHttpPostUtil.postBody("http://tv.lesson.example/index.php/Api2/Course/getCourse", arg);
                // Up to 1000 courses are asked for on one page. Any exception in the request or
                // decoding makes the result null.
                result = JsonDecoder.decodeCourse(json, courseTAGs);
            }
            catch (Exception e){
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(LinkedHashMap<String, ArrayList<NCourse>> arrayListLinkedHashMap) {
            super.onPostExecute(arrayListLinkedHashMap);
            // A null result shows a network toast and leaves currentClassID unchanged, so the same
            // grade can be requested again.
            if(arrayListLinkedHashMap == null){
                Toast.makeText(MainPageActivity.this, "无法获取数据，请检查网络链接", Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }
            else if(!isCancelled()) {
                //获取数据成功
                currentClassID = categoryID;
                hideAllCourse();
                if(courseTAGs.contains("英语")) {
                    adapterEnglish.updateSource(arrayListLinkedHashMap.get("英语"));
                    showCourse("英语");
                    topCourseTAG = "英语";
                }
                if(courseTAGs.contains("数学")) {
                    adapterMath.updateSource(arrayListLinkedHashMap.get("数学"));
                    showCourse("数学");
                    topCourseTAG = "数学";
                }
                if(courseTAGs.contains("语文")) {
                    adapterChinese.updateSource(arrayListLinkedHashMap.get("语文"));
                    showCourse("语文");
                    topCourseTAG = "语文";
                }
                dismissProgressDialog();
            }
        }
    }

    /**
     * Runs in onCreate before the views are bound, loading the list from the grade_1to6 array
     * resource.
     */
    private void initBookData(){
        //初始化字典，加载字典文件
        BookUtil.getList(this, R.array.grade_1to6);
    }

    /**
     * Closes the analytics page and session opened in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    /**
     * Intercepts key-down presses while the focused view has a String tag; key-up events and
     * untagged focus always use default handling. Course items carry a tag of the form
     * subject_position, so "数学_2" yields TAG 数学 and position 2. Tags without an underscore, such
     * as the tabs' tags, go straight to default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focusedView = getCurrentFocus();
        int keyCode = event.getKeyCode();
        boolean result;
        if(event.getAction() == KeyEvent.ACTION_DOWN && focusedView != null && focusedView.getTag() != null && focusedView.getTag() instanceof String)  {
            String viewTag = (String) (focusedView.getTag());
            if(!viewTag.contains("_")){
                //非课程按钮
                return super.dispatchKeyEvent(event);
            }
            String TAG = viewTag.split("_")[0];
            int position = Integer.parseInt(viewTag.split("_")[1]);
            switch(keyCode){
                //keycode_dpad_up
                case KeyEvent.KEYCODE_DPAD_UP:
                    // The subject lists are stacked Chinese, then math, then English. Up from
                    // English or math moves focus to the first visible child of the list above. It
                    // also scrolls the source list back to its start, and the event is consumed. A
                    // hidden list (a subject without courses) leaves the key to the default search.
                    switch (TAG) {
                        case "语文":
                            //语文列表回到首项，交由默认处理
                            listChinese.getLayoutManager().smoothScrollToPosition(listChinese, null, 0);
                            result = super.dispatchKeyEvent(event);
                            break;
                        case "英语":
                            //从首行向上导航
                            if (listMath.getVisibility() != View.VISIBLE) {
                                result = super.dispatchKeyEvent(event);
                                break;
                            }
                            // The frame moves first, then focus goes to getChildAt(0), the first
                            // child view currently laid out in the list above. The source list
                            // scrolls back to its start as focus leaves it.
                            recyclerViewBridge.setFocusView(listMath.getChildAt(0), 1.0f);
                            listMath.smoothScrollToPosition(0);
                            listMath.getChildAt(0).requestFocusFromTouch();
                            listEnglish.getLayoutManager().smoothScrollToPosition(listEnglish, null, 0);
                            result = true;
                            break;
                        case "数学":
                            //从首行向上导航
                            if (listChinese.getVisibility() != View.VISIBLE) {
                                result = super.dispatchKeyEvent(event);
                                break;
                            }
                            recyclerViewBridge.setFocusView(listChinese.getChildAt(0), 1.0f);
                            listChinese.smoothScrollToPosition(0);
                            listChinese.getChildAt(0).requestFocusFromTouch();
                            listMath.getLayoutManager().smoothScrollToPosition(listMath, null, 0);
                            result = true;
                            break;
                        default:
                            result = super.dispatchKeyEvent(event);
                    }
                    break;
                //keycode_dpad_down
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from Chinese goes to math, and down from math goes to English. English,
                    // the bottom list, falls to default handling, as does a hidden list below.
                    switch (TAG) {
                        case "语文":
                            //从首行向下导航
                            if (listMath.getVisibility() != View.VISIBLE) {
                                result = super.dispatchKeyEvent(event);
                                break;
                            }
                            // Same move as up from English, one list lower: the frame and focus go
                            // to the math list's first laid-out child, and the Chinese list
                            // scrolls back to its start.
                            recyclerViewBridge.setFocusView(listMath.getChildAt(0), 1.0f);
                            listMath.smoothScrollToPosition(0);
                            listMath.getChildAt(0).requestFocusFromTouch();
                            listChinese.getLayoutManager().smoothScrollToPosition(listChinese, null, 0);
                            result = true;
                            break;
                        case "数学":
                            //从首行向下导航
                            if (listEnglish.getVisibility() != View.VISIBLE) {
                                result = super.dispatchKeyEvent(event);
                                break;
                            }
                            recyclerViewBridge.setFocusView(listEnglish.getChildAt(0), 1.0f);
                            listEnglish.smoothScrollToPosition(0);
                            listEnglish.getChildAt(0).requestFocusFromTouch();
                            listMath.getLayoutManager().smoothScrollToPosition(listMath, null, 0);
                            result = true;
                            break;
                        default:
                            result = super.dispatchKeyEvent(event);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // At position 0, left leaves the list for that row's subject image and turns
                    // the bridge widget back on; further along the row, default handling moves
                    // focus within the list.
                    if(position == 0){
                        switch (TAG) {
                            case "语文":
                                findViewById(R.id.yuwen_img).requestFocus();
                                result = true;
                                recyclerViewBridge.setVisibleWidget(true);
                                break;
                            case "英语":
                                findViewById(R.id.yingyu_img).requestFocus();
                                result = true;
                                recyclerViewBridge.setVisibleWidget(true);
                                break;
                            case "数学":
                                findViewById(R.id.shuxue_img).requestFocus();
                                result = true;
                                recyclerViewBridge.setVisibleWidget(true);
                                break;
                            default:
                                result = super.dispatchKeyEvent(event);
                        }
                    }
                    else {
                        result = super.dispatchKeyEvent(event);
                    }
                    break;
                // On the last item the press is consumed, so focus cannot leave the list to the
                // right; with 5 items, position 4 gives 5 == 4 + 1, so true. At other positions
                // result is false and the press is not passed to super.dispatchKeyEvent.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    //列表最后一项时拦截右键
                    switch (TAG) {
                        case "语文":
                            result = adapterChinese.getItemCount() == position + 1;
                            break;
                        case "英语":
                            result = adapterEnglish.getItemCount() == position + 1;
                            break;
                        case "数学":
                            result = adapterMath.getItemCount() == position + 1;
                            break;
                        default:
                            result = super.dispatchKeyEvent(event);
                    }
                    break;
                default:
                    result = super.dispatchKeyEvent(event);
            }
        }
        else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * Handles presses that reach the activity through default key dispatch.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed and opens the exit dialog instead of finishing.
                // Confirming ends the whole process through System.exit(0); cancelling only
                // dismisses the dialog.
                exitDialog.showCuatomDialog(MainPageActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.confirm:
                                System.exit(0);
                                break;
                            case R.id.cancel:
                                exitDialog.dialog.dismiss();
                                break;
                        }
                    }
                }, MainPageActivity.this.getResources().getDisplayMetrics());
                result = true;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                //上方向键
                if (isOnTopCourseList && scrollView.getScrollY() <= 0 && currentClassView != null) {
                    recyclerViewBridge.setVisibleWidget(true);
                    currentClassView.requestFocusFromTouch();
                    isOnTopCourseList = false;
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down from either top-bar button goes to the current tab rather than to whichever
                // view lies below.
                if ((lastFocusedViewID == R.id.main_page_info || lastFocusedViewID == R.id.main_page_vip) && currentClassView != null) {
                    currentClassView.requestFocusFromTouch();
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Consuming left on VIP and right on personal, together with their next-focus IDs,
                // keeps sideways moves inside the top bar.
                if (lastFocusedViewID == R.id.main_page_vip) {
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (lastFocusedViewID == R.id.main_page_info) {
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Gaining focus on a tagged view, such as a tab, loads its data at once, so moving along the
     * tab row switches panels without a click; the early return in requestClassData stops reloads
     * of the tab already shown. The top-bar frame is shown after that call, which hides it. Losing
     * focus resets lastFocusedViewID to 0 and clears any animation on a tagged view.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            lastFocusedViewID = v.getId();
            if (v.getTag() != null) {
                requestClassData(v.getTag().toString());
            }
            if (v.getId() == R.id.main_page_info || v.getId() == R.id.main_page_vip) {
                topFocusingAnimView.setVisibility(View.VISIBLE);
                topFocusingAnimView.setFocusView(v, 1.0f);
            }
        } else {
            lastFocusedViewID = 0;
            if (v.getTag() != null) {
                v.clearAnimation();
            }
        }
    }
}
