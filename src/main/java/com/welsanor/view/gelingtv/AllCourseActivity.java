/*
 * Shows one class's courses as a paged four-column grid with subject tabs for Chinese, math,
 * English and "专项" on a TV remote. onCreate requires three non-empty extras (tag to show first,
 * category id, class name) and finishes at once if any is missing; otherwise it binds views, wires
 * the focus frame and adapter, then starts GetClassCourse. The task fetches the category's courses
 * and the "专项" courses off the main thread, and onPostExecute copies them into courseDataMap,
 * hides tabs with no data and calls switchCourse. switchCourse is the only place that changes
 * currentCourseTAG; it swaps the adapter source, header text and tab highlight, then returns focus
 * to the tab. D-pad handling in onKeyDown uses lastListLostFocusPosition to move focus between the
 * grid's top or left edge and the tabs.
 */
package com.welsanor.view.gelingtv;

import adapter.MainPage.MainPageCourseAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import model.NCourse;

import utils.JsonDecoder;
import utils.NBaseActivity;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

public class AllCourseActivity
        extends NBaseActivity
        implements MainPageCourseAdapter.Callback, View.OnFocusChangeListener, View.OnClickListener {
    // 提供用户传入初始课程类别的KEY值信息
    public static final String EXTRA_KEY_COURSE_TAG = "a1";
    // 提供用户传入初始课程类别ID信息
    public static final String EXTRA_KEY_COURSE_ID = "a2";
    // 提供用户传入班级信息
    public static final String EXTRA_KEY_CLASS_NAME = "a3";

    /**
     * loadCourseTAG is the tab requested by the caller; currentCourseTAG stays "" until the first
     * successful load, and onFocusChange ignores tab focus while it is "".
     */
    private String loadCourseTAG = "";
    private String currentCourseTAG = "";
    private String currentCourseID = "";
    private String classText = "";
    /**
     * Fixed middle part of the header text, e.g. "<class> - 同步精讲 - 数学".
     */
    private String courseType = "同步精讲";

    private MainUpView focusingAnimView;
    private RecyclerViewBridge recyclerViewBridge;
    private MainPageCourseAdapter courseAdapter;

    private RecyclerViewTV recyclerView;
    private TextView headerMessage;
    private TextView headerIndex;

    private TextView optionChinese;
    private TextView optionEnglish;
    private TextView optionMath;
    private TextView optionOther;

    /**
     * Grid position of the item that last gained focus, or -1 after focus was sent to a tab by UP
     * or LEFT.
     */
    private int lastListLostFocusPosition = -1;
    /**
     * Courses per subject tag, replaced as a whole in onPostExecute; tabs and switchCourse look up
     * their tag here.
     */
    private LinkedHashMap<String, ArrayList<NCourse>> courseDataMap = new LinkedHashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_course);
        // Stops before any view or task is set up, so no request is made with a null id.
        if (!this.loadIntentData(this.getIntent())) {
            this.finish();
            return;
        }
        this.findViews();
        this.initObjects();
        new GetClassCourse(this.currentCourseID, this.loadCourseTAG).execute();
    }

    /**
     * 提取用户通过意图(Intent)值传入的相关信息
     *
     * @param intent 意图(Intent)数据
     * @return 返回提取信息是否成功
     */
    private boolean loadIntentData(@Nullable Intent intent) {
        boolean result = false;
        if (intent != null) {
            // A missing extra becomes null; TextUtils.isEmpty treats null and "" alike, so either
            // fails the check below.
            this.loadCourseTAG = intent.hasExtra(EXTRA_KEY_COURSE_TAG) ? intent.getStringExtra(EXTRA_KEY_COURSE_TAG) : null;

            this.currentCourseID = intent.hasExtra(EXTRA_KEY_COURSE_ID) ? intent.getStringExtra(EXTRA_KEY_COURSE_ID) : null;

            this.classText = intent.hasExtra(EXTRA_KEY_CLASS_NAME) ? intent.getStringExtra(EXTRA_KEY_CLASS_NAME) : null;

            result = !TextUtils.isEmpty(this.loadCourseTAG) && !TextUtils.isEmpty(this.currentCourseID) && !TextUtils.isEmpty(this.classText);
        }
        return result;
    }

    private void findViews() {
        this.focusingAnimView = this.findViewById(R.id.mainUpView);
        this.recyclerView = this.findViewById(R.id.recycleView);

        this.optionChinese = this.findViewById(R.id.all_course_option_chinese);
        this.optionEnglish = this.findViewById(R.id.all_course_option_english);
        this.optionMath = this.findViewById(R.id.all_course_option_math);
        this.optionOther = this.findViewById(R.id.all_course_option_other);

        this.headerMessage = this.findViewById(R.id.all_course_header_message);
        this.headerIndex = this.findViewById(R.id.all_course_header_index);

    }

    private void initObjects() {
        // The bridge is installed and then read back, so recyclerViewBridge is the instance the
        // focus view actually uses.
        this.focusingAnimView.setEffectBridge(new RecyclerViewBridge());
        this.recyclerViewBridge = (RecyclerViewBridge) this.focusingAnimView.getEffectBridge();
        this.recyclerViewBridge.setUpRectResource(R.drawable.item_shadow_v);
        // 设置对焦框位移的偏移值
        RectF focusingSize = new RectF(
                this.getResources().getDimension(R.dimen.x39),
                this.getResources().getDimension(R.dimen.x33),
                this.getResources().getDimension(R.dimen.x39),
                this.getResources().getDimension(R.dimen.x30)
        );
        this.recyclerViewBridge.setDrawUpRectPadding(focusingSize);

        // 初始化分页模板对象
        this.courseAdapter = new MainPageCourseAdapter(this.currentCourseTAG, R.layout.n_course_all_layout, this, null);
        // 设置单页显示总数
        this.courseAdapter.setSinglePageCount(8);
        // 配置主页布局信息及适配器信息（4列，纵向）
        this.recyclerView.setLayoutManager(new GridLayoutManagerTV(this, 4, GridLayoutManagerTV.VERTICAL, false));
        this.recyclerView.setAdapter(this.courseAdapter);
        this.recyclerView.setHasFixedSize(true);
        // Each callback hides the widget and moves the focus frame onto the newly selected item at
        // scale 1.0, or releases it from the item being left.
        this.recyclerView.setOnItemListener(new RecyclerViewTV.OnItemListener() {
            @Override
            public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {

                AllCourseActivity.this.recyclerViewBridge.setVisibleWidget(false);
                AllCourseActivity.this.recyclerViewBridge.setUnFocusView(itemView);
            }

            @Override
            public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
                AllCourseActivity.this.recyclerViewBridge.setVisibleWidget(false);
                AllCourseActivity.this.recyclerViewBridge.setFocusView(itemView, 1.0F);
            }

            @Override
            public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
                AllCourseActivity.this.recyclerViewBridge.setVisibleWidget(false);
                AllCourseActivity.this.recyclerViewBridge.setFocusView(itemView, 1.0F);
            }
        });

        // These tags must match the keys in courseDataMap, the cases in giveFocus2CurrentTAG and
        // the "专项" key added by GetClassCourse.
        this.optionChinese.setTag("语文");
        this.optionMath.setTag("数学");
        this.optionEnglish.setTag("英语");
        this.optionOther.setTag("专项");

        // Focus alone switches the list, so moving the D-pad across the tabs changes subjects
        // without a click.
        this.optionChinese.setOnFocusChangeListener(this);
        this.optionMath.setOnFocusChangeListener(this);
        this.optionEnglish.setOnFocusChangeListener(this);
        this.optionOther.setOnFocusChangeListener(this);


        this.optionChinese.setOnClickListener(this);
        this.optionMath.setOnClickListener(this);
        this.optionEnglish.setOnClickListener(this);
        this.optionOther.setOnClickListener(this);

    }

    /**
     * 切换当前显示的课程列表
     *
     * @param TAG 课程类别TAG
     */
    private void switchCourse(String TAG) {
        // Repeating the current tag does nothing; this also stops giveFocus2CurrentTAG's focus
        // request from re-entering here through onFocusChange.
        if (!this.currentCourseTAG.equals(TAG)) {
            this.currentCourseTAG = TAG;
            // The page index stays "无内容" unless onPageChanged reports pages for the new source.
            this.headerIndex.setText("无内容");
            // A tag without data, e.g. a requested subject the server did not return, shows an
            // empty grid.
            if (this.courseDataMap.containsKey(TAG)) {
                this.courseAdapter.updateSource(this.courseDataMap.get(TAG));
            } else {
                this.courseAdapter.clearSource();
            }
            this.headerMessage.setText(String.format("%s - %s - %s", this.classText, this.courseType, this.currentCourseTAG));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The tab whose tag equals TAG gets the highlight drawable; resource 0 removes the
                // background from the others.
                this.optionChinese.setBackgroundResource(this.optionChinese.getTag().equals(TAG) ? R.drawable.yinianji_ico : 0);
                this.optionEnglish.setBackgroundResource(this.optionEnglish.getTag().equals(TAG) ? R.drawable.yinianji_ico : 0);
                this.optionMath.setBackgroundResource(this.optionMath.getTag().equals(TAG) ? R.drawable.yinianji_ico : 0);
                this.optionOther.setBackgroundResource(this.optionOther.getTag().equals(TAG) ? R.drawable.yinianji_ico : 0);
            }
            // currentCourseTAG already equals TAG, so the focus change this causes stops at the
            // equals check above.
            this.giveFocus2CurrentTAG();
        }
    }

    /**
     * 用于判断是否是列表中项的左边缘位置
     */
    private boolean isFocusItemOnLeftEdge(int position, int columnCount) {
        // With columnCount 4, positions 0, 4 and 8 return true and 5 returns false.
        return position == 0 || position % columnCount == 0;
    }

    /**
     * 用于判断是否是列表中项的上边缘位置
     */
    private boolean isFocusItemOnTopEdge(int position, int columnCount) {
        // With columnCount 4, positions 0 to 3 form the top row.
        return position + 1 <= columnCount;
    }

    /**
     * A tag matching no case sets the widget flag but requests focus on no tab.
     */
    private void giveFocus2CurrentTAG() {
        this.recyclerViewBridge.setVisibleWidget(true);
        switch (this.currentCourseTAG) {
            case "语文": {
                this.optionChinese.requestFocusFromTouch();
                break;
            }
            case "数学": {
                this.optionMath.requestFocusFromTouch();
                break;
            }
            case "英语": {
                this.optionEnglish.requestFocusFromTouch();
                break;
            }
            case "专项": {
                this.optionOther.requestFocusFromTouch();
                break;
            }
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onPageChanged(String TAG, int currentPage, int totalPage) {
        // E.g. currentPage 2 and totalPage 3 give "2/3 页".
        this.headerIndex.setText(String.format("%d/%d 页", currentPage, totalPage));
    }

    @Override
    public void onBookClick(NCourse course, int position, String TAG) {
        // Only the course id is passed to the detail screen.
        Intent intent = new Intent(this, CourseDetailSingleActivity.class);
        intent.putExtra("courseId", course.getCourseID());
        PhoneUtils.startActivity(this, intent);
    }

    @Override
    public void onItemFocusChanged(String TAG, boolean hasFocus, int position, View view) {
        // Losing focus does not reset the value, so onKeyDown still knows which grid item focus
        // was on.
        if (hasFocus) {
            this.lastListLostFocusPosition = position;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: {
                // UP from a top-row item (positions 0 to 3) moves to the current tab; resetting to
                // -1 keeps a later UP on the tabs from being handled as one from the grid.
                if (this.lastListLostFocusPosition >= 0 && this.isFocusItemOnTopEdge(this.lastListLostFocusPosition, 4)) {
                    this.giveFocus2CurrentTAG();
                    this.lastListLostFocusPosition = -1;
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // LEFT from the first column, e.g. position 4, moves to the current tab.
                if (this.lastListLostFocusPosition >= 0 && this.isFocusItemOnLeftEdge(this.lastListLostFocusPosition, 4)) {
                    this.giveFocus2CurrentTAG();
                    this.lastListLostFocusPosition = -1;
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // RIGHT from any tab focuses the grid's first attached child; with an empty grid
                // getChildAt(0) is null and the key falls through to the default handling.
                if ((this.optionChinese.hasFocus() || this.optionOther.hasFocus() || this.optionEnglish.hasFocus() || this.optionMath.hasFocus()) && this.recyclerView.getChildAt(0) != null) {
                    this.recyclerView.getChildAt(0).requestFocusFromTouch();
                    return true;
                }
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Tab focus before the first load completes, while currentCourseTAG is "", does not switch
        // lists.
        if (hasFocus && view.getTag() != null && view.getTag() instanceof String && !this.currentCourseTAG.equals("")) {
            this.switchCourse(view.getTag().toString());
        }
    }

    @Override
    public void onClick(View view) {
        // Unlike focus, a click switches even while currentCourseTAG is "".
        if (view.getTag() != null && view.getTag() instanceof String) {
            this.switchCourse(view.getTag().toString());
        }
    }

    /**
     * Loads all course lists for one category; courseTAGs collects the subject tags found, with
     * "专项" appended last when present.
     */
    private final class GetClassCourse extends AsyncTask<Void, Integer, LinkedHashMap<String, ArrayList<NCourse>>> {


        private final String categoryID;
        private final String showTAG;
        private final ArrayList<String> courseTAGs = new ArrayList<>();

        GetClassCourse(String categoryID, String showTAG) {
            this.categoryID = categoryID;
            this.showTAG = showTAG;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AllCourseActivity.this.showProgressDialog("正在获取班级课程信息……", false);
        }

        @Override
        protected LinkedHashMap<String, ArrayList<NCourse>> doInBackground(Void... voids) {
            LinkedHashMap<String, ArrayList<NCourse>> map;
            try {
                // Page 1 with nums 1000 asks for up to 1000 courses in one response.
                Map<String, String> normalCourseArgs = new TreeMap<>();
                normalCourseArgs.put("companyid", "8");
                normalCourseArgs.put("categoryid", this.categoryID);
                normalCourseArgs.put("page", "1");
                normalCourseArgs.put("nums", "1000");

                // The "专项" request is keyed by tagid 12 rather than by the class's category id.
                Map<String, String> otherCourseArgs = new TreeMap<>();
                otherCourseArgs.put("companyid", "8");
                otherCourseArgs.put("tagid", "12");
                otherCourseArgs.put("page", "1");
                otherCourseArgs.put("nums", "1000");

                String categoryJson = SendHttpPostUtil.postBody("http://tv.server.example/index.php/Api2/Course/getCourse", normalCourseArgs);
                // courseTAGs is handed to decodeCourse and checked right after; if it is still
                // empty, the next step reuses categoryJson instead of making a second request.
                map = JsonDecoder.decodeCourse(categoryJson, this.courseTAGs);

                // A category with no Chinese, math or English course (not a grade) has its own courses as the other ones.
                ArrayList<NCourse> otherCourseList = JsonDecoder.decodeOtherCourse(this.courseTAGs.isEmpty() ? categoryJson
                        : SendHttpPostUtil.postBody("http://tv.server.example/index.php/Api2/Course/getCourse", otherCourseArgs));
                // "专项" is added last, so its index in courseTAGs is 0 only when no subject tag was
                // found.
                if (otherCourseList.size() > 0) {
                    map.put("专项", otherCourseList);
                    this.courseTAGs.add("专项");
                }
            } catch (Exception ignore) {
                map = null;
            }
            return map;
        }

        @Override
        protected void onPostExecute(LinkedHashMap<String, ArrayList<NCourse>> result) {
            super.onPostExecute(result);
            // On failure the map stays unchanged and currentCourseTAG stays "", so tab focus keeps
            // doing nothing and the toast asks the user to go back.
            if (result == null) {
                Toast.makeText(AllCourseActivity.this, "无法获取数据，请检查网络链接，返回重试", Toast.LENGTH_SHORT).show();
                AllCourseActivity.this.dismissProgressDialog();
            } else {
                // Clearing first means a subject absent from the new result does not keep old
                // courses.
                AllCourseActivity.this.courseDataMap.clear();
                AllCourseActivity.this.courseDataMap.putAll(result);

                // A tab whose tag has no entry is hidden and made unfocusable, so the D-pad cannot
                // land on an empty subject.
                AllCourseActivity.this.optionChinese.setVisibility(AllCourseActivity.this.courseDataMap.containsKey(AllCourseActivity.this.optionChinese.getTag().toString()) ? View.VISIBLE : View.GONE);
                AllCourseActivity.this.optionEnglish.setVisibility(AllCourseActivity.this.courseDataMap.containsKey(AllCourseActivity.this.optionEnglish.getTag().toString()) ? View.VISIBLE : View.GONE);
                AllCourseActivity.this.optionMath.setVisibility(AllCourseActivity.this.courseDataMap.containsKey(AllCourseActivity.this.optionMath.getTag().toString()) ? View.VISIBLE : View.GONE);
                AllCourseActivity.this.optionOther.setVisibility(AllCourseActivity.this.courseDataMap.containsKey(AllCourseActivity.this.optionOther.getTag().toString()) ? View.VISIBLE : View.GONE);

                AllCourseActivity.this.optionChinese.setFocusable(AllCourseActivity.this.courseDataMap.containsKey(AllCourseActivity.this.optionChinese.getTag().toString()));
                AllCourseActivity.this.optionEnglish.setFocusable(AllCourseActivity.this.courseDataMap.containsKey(AllCourseActivity.this.optionEnglish.getTag().toString()));
                AllCourseActivity.this.optionMath.setFocusable(AllCourseActivity.this.courseDataMap.containsKey(AllCourseActivity.this.optionMath.getTag().toString()));
                AllCourseActivity.this.optionOther.setFocusable(AllCourseActivity.this.courseDataMap.containsKey(AllCourseActivity.this.optionOther.getTag().toString()));

                // Runs only after the map is filled. Since currentCourseTAG is still "" on the
                // first load, this switch always takes effect. If showTAG has no data, the grid is
                // cleared; a category without subject courses opens on its own ("专项") list.
                AllCourseActivity.this.switchCourse(this.courseTAGs.indexOf("专项") == 0 ? "专项" : this.showTAG);
                // Dismissed only after the first list and the tab focus are in place.
                AllCourseActivity.this.dismissProgressDialog();
            }
        }
    }
}
