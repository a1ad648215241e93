/*
 * Shows one course's details on a TV screen and lets the user watch, buy, like or bookmark it.
 * Network calls run on worker threads and report back to the main-thread handler through Message
 * codes: negative codes are failures or empty results, 2 and 3 carry the loaded detail and related
 * courses, 4 a like or bookmark result, and any other code is toasted with its server message. The
 * activity is itself the Runnable, and the shared runType field picks which request run() makes,
 * so it must be set before each new Thread(this).start(). courseDetail, courseList and videoList
 * are written by worker threads and read by the handler and the click handlers. Focus highlighting
 * uses MainUpView: a RecyclerViewBridge follows related-course items, and the global focus
 * listener enlarges FocusRLayout buttons.
 */
package com.welsanor.view.gelingtv;

import adapter.CourseDetailAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.LinearLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;
import com.velrevex.tv.greendao.bean.CourseDetail;
import com.velrevex.tv.greendao.bean.Video;

import dialog.LikeSingleDialog;
import dialog.ProgressDialog;
import dialog.TextDialog;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DataCleanManager;
import utils.Helper;
import utils.MyUtils;
import utils.PhoneUtils;
import utils.PicassoUtils;
import utils.SendHttpPostUtil;

import widget.FocusRLayout;

/**
 * Implements four interfaces: item focus callbacks for the related list, item clicks that open
 * another course, the runType-dispatched worker and a global focus listener for the button
 * highlight.
 */
public class CourseDetailSingleActivity extends BaseActivity implements RecyclerViewTV.OnItemListener,
        RecyclerViewTV.OnItemClickListener, Runnable, ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * Last view handed to the bridge as focused. The next pre-select unhighlights it, and it is
     * reset to null when focus moves off a FocusRLayout.
     */
    private View oldView;
    private MainUpView mainUpView1;
    /**
     * Stays null until initMoveBridge runs in handler case 3, so every focus callback checks it
     * and does nothing before related courses arrive.
     */
    private RecyclerViewBridge mRecyclerViewBridge;
    private FrameLayout course_detail;
    private TextView title, course_introduction, course_introduction_hint, course_hits, introduction_all,
            purchase_text, collection_text,likes_text;

    private RelativeLayout purchase,collection, watch,likes,course_introduction_layout;
    private ImageView course_icon;

    private RecyclerViewTV courseRecyclerView;
    private LinearLayoutManagerTV layoutManager;
    private CourseDetailAdapter courseAdapter;
    private GeneralAdapter generalAdapter;

    private List<CourseDetail> courseList;
    private List<Video> videoList;

    /**
     * courseId comes from the launching intent and is sent as "courseid" in every request; mTitle
     * is the shortened course name built in handler case 2.
     */
    private String courseId, mTitle;
    /**
     * Null until the first successful detail response, which is why click handlers and handler
     * cases test it before use.
     */
    private CourseDetail courseDetail;
    /**
     * Read from the intent, passed to the related-course adapter and forwarded unchanged when
     * another course is opened.
     */
    private boolean isZhT= false;
    /**
     * Login state captured in initData; onResume compares it with the current user id to detect a
     * sign-in made after this screen opened.
     */
    private boolean isLogin= false;
    private Intent intent;
    private int runType = 1; // 1详情，2收藏，3点赞

    /**
     * Each dialog helper is created once per activity and reused for every show.
     */
    private LikeSingleDialog likeDialog = new LikeSingleDialog();
    private TextDialog textDialog = new TextDialog();
    private ProgressDialog progressDialog = new ProgressDialog();

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, the
     * main thread, so view changes made in these cases happen on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // -3 is sent for socket timeouts and every other unexpected exception, including
                // FileNotFoundException in the list loaders.
                case -3:
                    showToast(getString(R.string.network_anomaly));
                    break;

                case -2:
                    showToast(getString(R.string.data_exception));
                    break;

                // -4, -1 and 1 are consumed silently: -1 means a list came back empty and 1 means
                // videos loaded, which only matters to the onResume check.
                case -4:
                    break;

                case -1:
                    break;

                case 1:

                    break;

                // Shortens the name for display: after replaceStr it drops everything up to the
                // first '-', then up to the first full-width colon. For example
                // "Series-Part：Lesson" becomes "Part：Lesson" and then "Lesson". courseDetail.name
                // itself is left whole.
                case 2:  //详情
                    if (courseDetail != null) {
                        mTitle = courseDetail.getName();
                        if (mTitle != null) {
                            mTitle = MyUtils.replaceStr(mTitle);

                            if (mTitle.indexOf("-") > -1)
                                mTitle = mTitle.substring(mTitle.indexOf("-") + 1, mTitle.length());
                            if (mTitle.indexOf("：") != -1)
                                mTitle = mTitle.substring(mTitle.indexOf("：") + 1, mTitle.length());

                        }
                        updateDetails();
                    }
                    break;

                // Replaces the layout manager installed in setListener and builds a fresh adapter
                // wrapped in GeneralAdapter each time this message arrives.
                case 3:  //同类课程
                    if (courseList != null && courseList.size() > 0) {
                        layoutManager = new LinearLayoutManagerTV(CourseDetailSingleActivity.this);
                        layoutManager.setOrientation(LinearLayoutManagerTV.HORIZONTAL);
                        courseRecyclerView.setLayoutManager(layoutManager);

                        courseAdapter = new CourseDetailAdapter(CourseDetailSingleActivity.this, courseList, isZhT);
                        generalAdapter = new GeneralAdapter(courseAdapter);
                        courseRecyclerView.setAdapter(generalAdapter);
                    }
                    // The list focus effect is created only here, so item highlighting exists only
                    // after related courses have loaded.
                    initMoveBridge();
                    // Rebinds the adapter half a second after it is attached; the null check skips
                    // this when no adapter was built.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if(generalAdapter!=null){
                                generalAdapter.notifyDataSetChanged();
                            }
                        }
                    }, 500);
                    break;

                // The worker has already changed the flags and counts on courseDetail and put
                // localized text in msg.obj, so this only shows the dialog and repaints the
                // counts.
                case 4:  //点赞、收藏结果
                    likeDialog.showLikeDialog(CourseDetailSingleActivity.this, ""+msg.obj);
                    if(courseDetail!=null){
                        updateStates();
                    }
                    break;

                // Repaints from the current courseDetail, then starts a new detail request with
                // runType reset to 1.
                case 5:  //详情
                    updateDetails();
                    runType = 1;
                    new Thread(CourseDetailSingleActivity.this).start();
                    break;

                // Catches unhandled server codes, such as 1003 from the like request, which
                // arrives carrying the already_likes text. Nothing is shown when obj is null or
                // the literal text "null".
                default:
                    if(msg.obj!=null && !"null".equals(msg.obj))
                        showToast(""+msg.obj);
                    break;
            }
        }
    };

    /**
     * Order matters: findById binds the views that setListener dereferences, and initData runs
     * last because it starts requests and moves focus to the watch button.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_detail_single_layout);

        findById();
        setListener(this);
        initData();
    }

    /**
     * Starts three requests in parallel: the detail through this Runnable with the default runType
     * 1, the video list and the related courses. getCourseDetail closes the loading dialog on
     * every outcome.
     */
    private void initData() {
        courseList = new ArrayList<>();
        videoList = new ArrayList<>();
        courseId = getIntent().getStringExtra("courseId");
        isZhT = getIntent().getBooleanExtra("isZhT", false);
        // A user id above zero counts as logged in, here and in the click handlers.
        isLogin = Helper.getUserId()>0?true:false;
        progressDialog.showDialog(this, getString(R.string.loading));
        new Thread(this).start();

        getVideoList();
        getCourseRelated();
        watch.requestFocus();
    }

    /**
     * Receives the activity as listener and wires the five buttons. It also gives the related list
     * a horizontal layout and registers the item and global focus callbacks.
     */
    private void setListener(View.OnClickListener listener) {
        watch.setOnClickListener(listener);
        collection.setOnClickListener(listener);
        likes.setOnClickListener(listener);
        course_introduction_layout.setOnClickListener(listener);
        purchase.setOnClickListener(listener);
        // 设置布局管理器
        layoutManager = new LinearLayoutManagerTV(this);
        layoutManager.setOrientation(LinearLayoutManagerTV.HORIZONTAL);
        courseRecyclerView.setLayoutManager(layoutManager);
        // The list container itself is made non-focusable; focus movement into it is reported
        // through the item callbacks registered below.
        courseRecyclerView.setFocusable(false);
        courseRecyclerView.setOnItemListener(this);
        courseRecyclerView.setOnItemClickListener(this);

        // Registered on the root FrameLayout's tree, so every focus change on the screen reaches
        // onGlobalFocusChanged.
        course_detail.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void findById() {
        super.findById();
        title = (TextView) findViewById(R.id.title);
        course_icon = (ImageView) findViewById(R.id.course_icon);
        course_detail = (FrameLayout) findViewById(R.id.course_detail);

        likes_text = (TextView) findViewById(R.id.likes_text);
        collection_text = (TextView) findViewById(R.id.collection_text);
        course_introduction_hint = (TextView) findViewById(R.id.course_introduction_hint);
        course_introduction_layout = (RelativeLayout) findViewById(R.id.course_introduction_layout);
        introduction_all = (TextView) findViewById(R.id.introduction_all);
        watch = (RelativeLayout) findViewById(R.id.watch);
        purchase = (RelativeLayout) findViewById(R.id.purchase_layout);
        likes = (RelativeLayout) findViewById(R.id.likes);
        course_introduction = (TextView) findViewById(R.id.course_introduction);
        collection = (RelativeLayout) findViewById(R.id.collection);

        mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
        purchase_text = (TextView) findViewById(R.id.purchase_text);
        course_hits = (TextView) findViewById(R.id.course_hits);

        courseRecyclerView = (RecyclerViewTV) findViewById(R.id.course_list);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.course_introduction_layout://课程介绍
                // introduction_all is visible only when the text was cut at 50 characters in
                // updateDetails, so the full-text dialog opens only for long introductions.
                if(courseDetail!=null && introduction_all.getVisibility()==View.VISIBLE)
                    textDialog.showTextDialog(this, metric, courseDetail.content, courseDetail.name);
                break;

            case R.id.watch: //观看
                if(courseDetail!=null){
                    intent = new Intent(this, CourseLookSingleActivity.class);
                    intent.putExtra("title", mTitle);
                    intent.putExtra("courseId", courseId);
                    // moduleId is stored as a string and must parse as an int here, or parseInt
                    // throws.
                    intent.putExtra("moduleId", Integer.parseInt(courseDetail.moduleId));
                    String title = courseDetail.name;
                    // The transcription flag is true when the untrimmed course name contains the
                    // localized simultaneous_transcription text.
                    if(title.indexOf(getString(R.string.simultaneous_transcription))==-1){
                        intent.putExtra("is_transcription", false);
                    }else{
                        intent.putExtra("is_transcription", true);
                    }
                    // onActivityResult looks only at resultCode, so the request codes 2, 1 and 6
                    // used in this method do not change how results are handled.
                    PhoneUtils.startActivity(CourseDetailSingleActivity.this, intent, 2);
                }
                break;

            case R.id.purchase_layout://购买
                if(courseDetail!=null){
                    intent = new Intent(this, VIPOrderTwoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("course", courseDetail);
                    intent.putExtras(bundle);
                    intent.putExtra("course_size", courseDetail.praise);
                    intent.putExtra("moduleId", Integer.parseInt(courseDetail.moduleId));
                    PhoneUtils.startActivity(CourseDetailSingleActivity.this, intent, 1);
                }else{
                    showToast(getString(R.string.loading_data));
                }
                break;

            // A like is sent only while praise is 0; once liked, the button just toasts.
            // Signed-out users are sent to LoginActivity, and onResume reloads after they sign in.
            case R.id.likes://点赞
                if(Helper.getUserId()>0){
                    if(courseDetail!=null){
                        if(courseDetail.praise ==0){
                            runType = 3;
                            new Thread(this).start();
                        }else{
                            showToast(getString(R.string.already_likes));
                        }
                    }
                }else{
                    intent = new Intent(this, LoginActivity.class);
                    PhoneUtils.startActivity(CourseDetailSingleActivity.this, intent, 6);
                }
                break;

            case R.id.collection://收藏
                if(Helper.getUserId()>0){
                    if(courseDetail!=null){
                        // Bookmarking toggles: getAddCourseCollection decides between add and
                        // cancel from the current collection flag.
                        runType = 2;
                        new Thread(this).start();
                    }
                }else{
                    intent = new Intent(this, LoginActivity.class);
                    PhoneUtils.startActivity(CourseDetailSingleActivity.this, intent, 6);
                }
                break;

            case R.id.back_layout:
                finish();
                break;

            default:
                break;

        }
    }


    /**
     * 添加课程收藏
     */
    private void getAddCourseCollection(){
        // Worker for runType 2. The TreeMap keeps the request parameters in key order.
        try {
            Map<String,String> params = new TreeMap<>();
            params.put("companyid", "8");
            params.put("courseid", ""+courseId);
            params.put("uid", ""+ Helper.getUserId());
            // Worked example: if collection is 1, type becomes 2. On a 200 reply, collection is
            // set to 0 and collection_count drops, for example from 5 to 4.
            int type = 1; // 1关注，2取消关注
            if(courseDetail.collection==1)
                type = 2;
            params.put("type", ""+type);

            String response = SendHttpPostUtil
                    .postBody("http://api.example/index.php/Api2/Course/addCourseCollection", params);

            Message msg = new Message();
            JSONObject jsonObject = new JSONObject(response);
            msg.what = jsonObject.getInt("code");
            msg.obj = jsonObject.getString("msg");

            // Only a 200 reply changes courseDetail and becomes code 4 with localized text. Any
            // other code keeps the server's code and msg and reaches the handler's default toast.
            if(msg.what==200){
                if(type==1){
                    courseDetail.collection = 1;
                    msg.obj = getString(R.string.successful_collection);
                    courseDetail.collection_count++;
                }else{
                    courseDetail.collection = 0;
                    msg.obj = getString(R.string.cancel_collection);
                    courseDetail.collection_count--;
                }
                msg.what = 4;
            }
            handler.sendMessage(msg);

        } catch (java.net.SocketTimeoutException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        }catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
    }

    /**
     * Worker for runType 3. A 200 reply sets praise to 1 and raises praise_count, for example from
     * 9 to 10, so a later press of the likes button toasts instead of sending again. Code 1003
     * keeps its code, and its text is swapped for already_likes.
     */
    private void getAddCoursePraise(){
        try {
            Map<String,String> params = new TreeMap<>();
            params.put("companyid", "8");
            params.put("courseid", ""+courseId);
            params.put("uid", ""+ Helper.getUserId());

            String response = SendHttpPostUtil
                    .postBody("http://api.example/index.php/Api2/Course/addCoursePraise", params);

            Message msg = new Message();
            JSONObject jsonObject = new JSONObject(response);
            msg.what = jsonObject.getInt("code");
            msg.obj = jsonObject.getString("msg");

            if(msg.what==200){
                courseDetail.praise = 1;
                courseDetail.praise_count++;
                msg.obj = getString(R.string.like_success);
                msg.what = 4;
            }else if(msg.what == 1003){
                msg.obj = getString(R.string.already_likes);
            }
            handler.sendMessage(msg);

        } catch (java.net.SocketTimeoutException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        }catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
    }

    /**
     * 课程详情
     */
    private void getCourseDetail(){
        // Worker for runType 1. The uid parameter is added only when the user id is positive.
        try {
            Map<String,String> params = new TreeMap<>();
            params.put("companyid", "8");
            params.put("courseid", ""+courseId);

            if(Helper.getUserId()>0)
                params.put("uid", ""+ Helper.getUserId());
            String response = SendHttpPostUtil
                    .postBody("http://api.example/index.php/Api2/Course/courseInfo", params);

            Message msg = new Message();
            JSONObject jsonObject = new JSONObject(response);
            msg.what = jsonObject.getInt("code");

            // On 200, courseDetail is replaced by the parsed object and the code becomes 2.
            // msg.obj is filled from the server msg on every path that parsed the reply.
            if(msg.what == 200){
                courseDetail = CourseDetail.getCourse(jsonObject, courseId);
                msg.what = 2;
            }
            msg.obj = jsonObject.getString("msg");
            handler.sendMessage(msg);

        } catch (java.net.SocketTimeoutException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        }catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        // Runs after the try and catch blocks, so the loading dialog closes on success and on
        // every caught failure.
        progressDialog.destroy();
    }

    /**
     * Asks for up to 10 related courses. The parsed list sorts the reply into codes: null gives
     * -2, non-empty gives 3 and empty gives -1, which the handler ignores.
     */
    private void getCourseRelated(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                try {
                    Map<String,String> params = new TreeMap<>();
                    params.put("companyid", "8");
                    params.put("courseid", ""+ courseId);
                    params.put("limit", "10");
                    String response = SendHttpPostUtil
                            .postBody("http://api.example/index.php/Api2/Course/courseRelated", params);

                    msg = new Message();
                    JSONObject jsonObject = new JSONObject(response);
                    msg.what = jsonObject.getInt("code");

                    if(msg.what==200){
                        // The current list and the course id are passed to the parser, and its
                        // return value replaces courseList.
                        courseList = CourseDetail.getListCourse(response, courseList, courseId);
                        if (courseList == null) {
                            msg.what = -2;
                        } else if (courseList.size() > 0) {
                            msg.what = 3;
                        } else {
                            msg.what = -1;
                        }
                    }
                    msg.obj = jsonObject.getString("msg");
                    handler.sendMessage(msg);

                } catch (java.net.SocketTimeoutException e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = -3;
                    handler.sendMessage(msg);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Message msg2 = new Message();
                    msg2.what = -2;
                    handler.sendMessage(msg2);
                }catch (FileNotFoundException e) {
                    Message msg2 = new Message();
                    msg2.what = -3;
                    handler.sendMessage(msg2);
                }catch (Exception e) {
                    e.printStackTrace();
                    Message msg2 = new Message();
                    msg2.what = -3;
                    handler.sendMessage(msg2);
                }
            }
        }).start();

    }

    /**
     * Requires a non-null courseDetail. Each label is first set as plain text and then replaced by
     * a coloured copy of the same string.
     */
    private void updateDetails() {
        title.setText(""+mTitle);
        String hint = getString(R.string.class_parts)+ "："+courseDetail.size+getString(R.string.part);
        course_introduction_hint.setText(hint);
        SpannableStringBuilder styledHint = new SpannableStringBuilder(hint);                //用于将关键字变色等操作
        // The grey span always covers characters 0 to 5, whatever length the class_parts label
        // has.
        styledHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_99)),0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //关键字前景色
        course_introduction_hint.setText(styledHint);

        hint = getString(R.string.browser)+ "："+ MyUtils.numberConversion(courseDetail.hits) +getString(R.string.second);
        course_hits.setText(hint);
        styledHint = new SpannableStringBuilder(hint);                //用于将关键字变色等操作
        // The white span runs from index 4 to the end of the hits text.
        styledHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),4, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //关键字前景色
        course_hits.setText(styledHint);

        // Worked example: an 80-character introduction shows its first 50 characters plus "...",
        // shows the "all" marker and makes the block focusable so a click opens the full text; 50
        // or fewer characters are shown whole and the block cannot take focus.
        if(courseDetail.content.length()>50){
            course_introduction.setText(courseDetail.content.substring(0, 50)+"...");
            introduction_all.setVisibility(View.VISIBLE);
            course_introduction_layout.setFocusable(true);
        }else{
            course_introduction.setText(courseDetail.content);
            introduction_all.setVisibility(View.GONE);
            course_introduction_layout.setFocusable(false);
        }

        // A paid course switches the label and sets the global VIP flag; nothing here sets it back
        // to false.
        if(courseDetail.is_pay ==1){
            purchase_text.setText(getString(R.string.already_purchase));
            Helper.setVIP(true);
        }

        updateStates();
        // The course icon loads through Picasso with loading2 as the placeholder.
        PicassoUtils.updateImage(this, courseDetail.icon, course_icon, 0, 0, R.drawable.loading2);
    }

    /**
     * 更新点赞、收藏数
     */
    private void updateStates(){
        // A count of zero or less shows the bare label; a positive count is appended after a tab
        // in numberConversion's format. Called from updateDetails and after a like or bookmark
        // result.
        if(courseDetail!=null){
            if(courseDetail.praise_count>0){
                likes_text.setText(getString(R.string.likes)+"\t"+MyUtils.numberConversion(courseDetail.praise_count));
            }else{
                likes_text.setText(getString(R.string.likes));
            }
            if(courseDetail.collection_count>0){
                collection_text.setText(getString(R.string.collection)+"\t"+MyUtils.numberConversion(courseDetail.collection_count));
            }else{
                collection_text.setText(getString(R.string.collection));
            }
        }
    }

    /**
     * Removes the highlight from the previously selected item before the new selection is drawn.
     */
    @Override
    public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            mRecyclerViewBridge.setUnFocusView(oldView);
        }
    }

    /**
     * Scale 1.0 highlights without enlarging; the item is remembered so the next pre-select can
     * clear it.
     */
    @Override
    public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            mRecyclerViewBridge.setFocusView(itemView, 1.0f);
            oldView = itemView;
        }
    }

    /**
     * Same as onItemSelected, run when the list corrects which item the highlight should follow.
     */
    @Override
    public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            mRecyclerViewBridge.setFocusView(itemView, 1.0f);
            oldView = itemView;
        }
    }

    /**
     * Creates a new RecyclerViewBridge each time related courses arrive and sets the shadow
     * drawable drawn around the focused item.
     */
    private void initMoveBridge() {
        mainUpView1.setEffectBridge(new RecyclerViewBridge());
        mRecyclerViewBridge = (RecyclerViewBridge) mainUpView1.getEffectBridge();
        mRecyclerViewBridge.setUpRectResource(R.drawable.item_shadow_v1);

        RectF rectF;
        float density = metric.density;
        // The vendor string chooses between two paddings; only the first set uses a negative
        // bottom value. Each dimension is multiplied by the screen density.
        if(!PhoneUtils.getVendor().equals("Huawei")){
            rectF = new RectF(getDimension(R.dimen.x35) * density,
                    getDimension(R.dimen.x42) * density,
                    getDimension(R.dimen.x23) * density,
                    -getDimension(R.dimen.x2) * density );
        }else{
            rectF = new RectF(getDimension(R.dimen.x25) * density,
                    getDimension(R.dimen.x27) * density,
                    getDimension(R.dimen.x16) * density,
                    0);
        }
        mRecyclerViewBridge.setDrawUpRectPadding(rectF);
    }

    /**
     * Result codes 3 and 4 both mark the course as paid and change the purchase label; any other
     * result code changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==3){
            courseDetail.is_pay = 1;
            purchase_text.setText(getString(R.string.already_purchase));
        }else if(resultCode==4){
            courseDetail.is_pay = 1;
            purchase_text.setText(getString(R.string.already_purchase));
        }
    }

    /**
     * Requests up to 5 videos, adding uid only for a logged-in user. A non-empty list gives code 1
     * and an empty one -1; the handler ignores both, but the list's size gates the reload in
     * onResume.
     */
    private void getVideoList(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String,String> params = new TreeMap<>();
                    params.put("companyid", "8");
                    params.put("courseid", ""+courseId);
                    if(Helper.getUserId()>0)
                        params.put("uid", ""+ Helper.getUserId());
                    params.put("nums", "5");
                    String response = SendHttpPostUtil
                            .postBody("http://api.example/index.php/Api2/Video/videoList", params);

                    Message msg = new Message();
                    JSONObject jsonObject = new JSONObject(response);
                    msg.what = jsonObject.getInt("code");
                    if(msg.what==200){
                        videoList = Video.getListCourse(response, videoList, 0);
                        if(videoList.size()>0){
                            msg.what = 1;
                        }else{
                            msg.what = -1;
                        }
                    }

                    msg.obj = jsonObject.getString("msg");
                    handler.sendMessage(msg);

                } catch (java.net.SocketTimeoutException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -3;
                    handler.sendMessage(msg);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Message msg2 = new Message();
                    msg2.what = -2;
                    handler.sendMessage(msg2);
                }catch (FileNotFoundException e) {
                    Message msg2 = new Message();
                    msg2.what = -3;
                    handler.sendMessage(msg2);
                }catch (Exception e) {
                    e.printStackTrace();
                    Message msg2 = new Message();
                    msg2.what = -3;
                    handler.sendMessage(msg2);
                }
            }
        }).start();
    }

    /**
     * Reloads only when the user was signed out at start, is signed in now, and the video list had
     * items. It clears and refetches the videos, then refetches the detail with runType 1 so
     * user-specific fields refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 登录了
        if(!isLogin && Helper.getUserId()>0 && videoList!=null && videoList.size()>0 ){
            videoList.clear();
            getVideoList();
            // 异步请求
            runType = 1;
            new Thread(this).start();
        }

    }

    /**
     * The position is checked against the list size. The chosen related course opens in a new
     * instance of this activity with its id, name and isZhT, and this instance finishes. The local
     * courseDetail hides the field of the same name.
     */
    @Override
    public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
         if(courseList!=null && courseList.size()>position){
            // 打开同类课程详情
             intent = new Intent(this, CourseDetailSingleActivity.class);
             CourseDetail courseDetail = courseList.get(position);
             intent.putExtra("courseId", courseDetail.id);
             intent.putExtra("title", courseDetail.name);
             intent.putExtra("isZhT", isZhT);
             PhoneUtils.startActivity(this, intent);
             finish();
         }
    }

    /**
     * Removing all callbacks and messages drops queued results and the delayed adapter refresh
     * from case 3 before the views go away; the cache is then cleared and the related list
     * released.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        DataCleanManager.clearAllCache(this);
        if(courseList!=null)
            courseList.clear();
        courseList = null;
        super.onDestroy();
    }

    /**
     * runType is read when the thread starts running, not when it is created. Values other than 1,
     * 2 and 3 do nothing.
     */
    @Override
    public void run() {
        switch (runType){
            case 1:  //课程详情
                getCourseDetail();
                break;
            case 2:  //收藏
                getAddCourseCollection();
                break;
            case 3:  //点赞
                getAddCoursePraise();
                break;
        }
    }

    /**
     * When a FocusRLayout button takes focus, the list bridge's widget is hidden, MainUpView
     * enlarges the button to 1.2 and bringToFront draws it above its siblings. Any other focus
     * target clears that effect and shows the bridge again. Both branches act only once the bridge
     * exists.
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (newFocus != null && (newFocus instanceof FocusRLayout)) {// item
            if (mRecyclerViewBridge != null) {
                mRecyclerViewBridge.setVisibleWidget(false);
                oldView = newFocus;
                mainUpView1.setFocusView(newFocus, oldFocus, 1.2f);
                newFocus.bringToFront();
            }
        } else {
            if (mRecyclerViewBridge != null) {
                oldView = null;
                mainUpView1.setUnFocusView(oldFocus);
                mRecyclerViewBridge.setVisibleWidget(true);
            }
        }
    }
}
