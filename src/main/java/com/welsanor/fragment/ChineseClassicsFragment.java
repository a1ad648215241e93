/*
 * Shows seven fixed tiles of classic Chinese texts and links each tile to a course fetched from
 * the server. When the activity is created, a background thread posts a form request for this
 * fragment's category, parses the JSON reply, and hands the outcome to a main-thread Handler as a
 * numeric message code. On success the Handler matches course names against the seven titles and
 * puts each matching course's id in the tile's text view tag. A click reads that tag back and
 * opens the course detail screen. The worker thread and the Handler share courseList, and the
 * posted message orders the list write before the read.
 */
package com.welsanor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsanor.view.gelingtv.CourseDetailSingleActivity;
import com.welsanor.view.gelingtv.InfantIntelligenceActivity;
import com.welsanor.view.gelingtv.R;
import com.velrevex.tv.greendao.bean.Course;

import config.ConfigInfo;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DataCleanManager;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

/**
 * 国学经典
 * @Package com.welsanor.fragment
 */
public class ChineseClassicsFragment extends BaseFragment implements View.OnClickListener, Runnable {
    /**
     * Bundle key for the tab position; newInstance writes it and onCreate reads it back into
     * fragmentNUm.
     */
    private static final String ARG_POSITION="position";
    /**
     * Comes from the "id" argument; it is sent as the categoryid form field and passed to
     * Course.getListCourse. onDestroy sets it to null.
     */
    private String categoryId;
    /**
     * Appended to the fragment class name to build the tag set on the first three tiles.
     */
    private int fragmentNUm;
    private View view;
    /**
     * Created empty in onCreate and replaced on the worker thread when the server answers 200. The
     * Handler reads it only after the success message is delivered.
     */
    private List<Course> courseList;

    private RelativeLayout children_poetry;
    private ImageView children_poetry_image;
    private TextView children_poetry_text;

    private RelativeLayout monte_carlo;
    private ImageView monte_carlo_image;
    private TextView monte_carlo_text;

    private RelativeLayout analects;
    private ImageView analects_image;
    private TextView analects_text;

    private RelativeLayout disciple_gauge;
    private ImageView disciple_gauge_image;
    private TextView disciple_gauge_text;

    private RelativeLayout family_names;
    private ImageView family_names_image;
    private TextView family_names_text;

    private RelativeLayout character_classic;
    private ImageView character_classic_image;
    private TextView character_classic_text;

    private RelativeLayout thousand_character;
    private ImageView thousand_character_image;
    private TextView thousand_character_text;

    /**
     * The click handler reassigns these fields on every click, so they keep only the last click's
     * values.
     */
    private Intent intent;
    InfantIntelligenceActivity infant;
    private String id, text;
    /**
     * Built while the fragment is constructed, normally on the main thread, so code in
     * handleMessage may touch views. Code 1 is success and negative codes are failure states.
     * getCourse copies the server's own code into what, so a server code of -1, -2 or -3 also
     * lands in those cases.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    try {
                        // Each course is tested by substring against the seven titles in a fixed
                        // order, and only the first matching branch runs. A name such as "三字经(上)"
                        // fills the 三字经 tile with its id. A name holding both 论语 and 三字经 fills
                        // only the 论语 tile. If two courses match the same title, the later one's
                        // id overwrites the tag. A course matching no title is ignored.
                        for (int i = 0; i < courseList.size(); i++) {
                            Course course = courseList.get(i);
                            if (course.name.indexOf("儿童唐诗") > -1) {
                                children_poetry_image
                                        .setImageBitmap(PhoneUtils
                                                .readBitMap(getActivity(), 0));
                                children_poetry_text.setText("儿童唐诗");
                                // The tag carries the course id that onClick sends as courseId; a
                                // tile with no matching course keeps no id here.
                                children_poetry_text.setTag(course.id);
                            } else if (course.name.indexOf("增广贤文") > -1) {
                                monte_carlo_image
                                        .setImageBitmap(PhoneUtils.readBitMap(
                                                getActivity(), 0));
                                monte_carlo_text.setText("增广贤文");
                                monte_carlo_text.setTag(course.id);
                            } else if (course.name.indexOf("论语") > -1) {
                                analects_image
                                        .setImageBitmap(PhoneUtils.readBitMap(
                                                getActivity(), 0));
                                analects_text.setText("论语");
                                analects_text.setTag(course.id);
                            } else if (course.name.indexOf("弟子规") > -1) {
                                disciple_gauge_image
                                        .setImageBitmap(PhoneUtils.readBitMap(
                                                getActivity(), 0));
                                disciple_gauge_text.setText("弟子规");
                                disciple_gauge_text.setTag(course.id);
                            } else if (course.name.indexOf("百家姓") > -1) {
                                family_names_image
                                        .setImageBitmap(PhoneUtils.readBitMap(
                                                getActivity(), 0));
                                family_names_text.setText("百家姓");
                                family_names_text.setTag(course.id);
                            } else if (course.name.indexOf("三字经") > -1) {
                                character_classic_image
                                        .setImageBitmap(PhoneUtils.readBitMap(
                                                getActivity(), 0));
                                character_classic_text.setText("三字经");
                                character_classic_text.setTag(course.id);
                            } else if (course.name.indexOf("千字文") > -1) {
                                thousand_character_image
                                        .setImageBitmap(PhoneUtils.readBitMap(
                                                getActivity(), 0));
                                thousand_character_text.setText("千字文");
                                thousand_character_text.setTag(course.id);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                //异常状态处理
                case -1:
                    // Reached only when the server reports code -1; this hides all seven tiles
                    // rather than showing a message.
                    children_poetry.setVisibility(View.GONE);
                    monte_carlo.setVisibility(View.GONE);
                    analects.setVisibility(View.GONE);
                    disciple_gauge.setVisibility(View.GONE);
                    family_names.setVisibility(View.GONE);
                    character_classic.setVisibility(View.GONE);
                    thousand_character.setVisibility(View.GONE);
                    break;
                case -2:
                    // Sent by getCourse when the reply is not valid JSON or lacks the expected
                    // fields.
                    showToast(getActivity().getString(R.string.data_exception));
                    break;
                case -3:
                    // Sent by getCourse on a socket timeout and on any other failure besides a
                    // JSON error.
                    showToast(getActivity().getString(R.string.network_anomaly));
                    break;
                default:
                    // Any other server code shows the server's msg text. A missing object and the
                    // literal text "null" are both skipped so no empty or meaningless toast
                    // appears.
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast(msg.obj + "");
                    }
                    break;
            }
        }
    };

    @Override
    public String getFragmentName() {
        // Used as the prefix of the tile tags built in findById.
        return getClass().getName();
    }

    /**
     * Stores the position and category id as fragment arguments so that onCreate can read them
     * back, including after the system recreates the fragment.
     */
    public static ChineseClassicsFragment newInstance(Context context, int position, String id) {
        ChineseClassicsFragment fragment = new ChineseClassicsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against the
        // container. The root is kept in view for findById.
        view = inflater.inflate(R.layout.chinese_classics_fragment,
                null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onActivityCreated, so the list and the arguments are ready before the worker
        // thread starts.
        courseList = new ArrayList<Course>();
        fragmentNUm = getArguments().getInt(ARG_POSITION);
        categoryId = getArguments().getString("id");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findById must run first because setListener dereferences the tile views it assigns. The
        // thread is started last so the views exist before any reply is handled.
        findById();
        setListener(this);

        // The request runs off the main thread because Android rejects network calls on the UI
        // thread.
        new Thread(this).start();
    }

    /**
     * Looks up all seven tiles with their image and text views. Only the first three tiles receive
     * the position tag. The 三字经 image and text use ids without the character segment in them.
     */
    protected void findById() {
        children_poetry_image = (ImageView) view
                .findViewById(R.id.chinese_classics_children_poetry_image);
        children_poetry_text = (TextView) view
                .findViewById(R.id.chinese_classics_children_poetry_text);
        children_poetry = (RelativeLayout) view
                .findViewById(R.id.chinese_classics_children_poetry);
        // For example, with position 2 the tag is "com.welsanor.fragment.ChineseClassicsFragment2".
        children_poetry.setTag(getFragmentName() + fragmentNUm);

        monte_carlo_image = (ImageView) view
                .findViewById(R.id.chinese_classics_monte_carlo_image);
        monte_carlo_text = (TextView) view
                .findViewById(R.id.chinese_classics_monte_carlo_text);
        monte_carlo = (RelativeLayout) view
                .findViewById(R.id.chinese_classics_monte_carlo);
        monte_carlo.setTag(getFragmentName() + fragmentNUm);

        analects_image = (ImageView) view
                .findViewById(R.id.chinese_classics_analects_image);
        analects_text = (TextView) view
                .findViewById(R.id.chinese_classics_analects_text);
        analects = (RelativeLayout) view
                .findViewById(R.id.chinese_classics_analects);
        analects.setTag(getFragmentName() + fragmentNUm);

        disciple_gauge_image = (ImageView) view
                .findViewById(R.id.chinese_classics_disciple_gauge_image);
        disciple_gauge_text = (TextView) view
                .findViewById(R.id.chinese_classics_disciple_gauge_text);
        disciple_gauge = (RelativeLayout) view
                .findViewById(R.id.chinese_classics_disciple_gauge);

        family_names_image = (ImageView) view
                .findViewById(R.id.chinese_classics_family_names_image);
        family_names_text = (TextView) view
                .findViewById(R.id.chinese_classics_family_names_text);
        family_names = (RelativeLayout) view
                .findViewById(R.id.chinese_classics_family_names);

        character_classic_image = (ImageView) view
                .findViewById(R.id.chinese_classics_image);
        character_classic_text = (TextView) view
                .findViewById(R.id.chinese_classics_text);
        character_classic = (RelativeLayout) view
                .findViewById(R.id.chinese_classics_character_classic);

        thousand_character_image = (ImageView) view
                .findViewById(R.id.chinese_classics_thousand_character_image);
        thousand_character_text = (TextView) view
                .findViewById(R.id.chinese_classics_thousand_character_text);
        thousand_character = (RelativeLayout) view
                .findViewById(R.id.chinese_classics_thousand_character);
    }

    /**
     * Builds the D-pad focus graph for two rows: a top row of children_poetry, monte_carlo and
     * analects, and a bottom row of disciple_gauge, family_names, character_classic and
     * thousand_character. Both bottom-right tiles move up to analects, and analects moves down to
     * thousand_character. All seven tiles then get the same click listener.
     */
    protected void setListener(View.OnClickListener listener) {
        children_poetry.setNextFocusRightId(R.id.chinese_classics_monte_carlo);
        children_poetry.setNextFocusDownId(R.id.chinese_classics_disciple_gauge);

        monte_carlo.setNextFocusRightId(R.id.chinese_classics_analects);
        monte_carlo.setNextFocusDownId(R.id.chinese_classics_family_names);
        monte_carlo.setNextFocusLeftId(R.id.chinese_classics_children_poetry);

        analects.setNextFocusDownId(R.id.chinese_classics_thousand_character);
        analects.setNextFocusLeftId(R.id.chinese_classics_monte_carlo);

        disciple_gauge.setNextFocusRightId(R.id.chinese_classics_family_names);
        disciple_gauge.setNextFocusUpId(R.id.chinese_classics_children_poetry);

        family_names.setNextFocusRightId(R.id.chinese_classics_character_classic);
        family_names.setNextFocusUpId(R.id.chinese_classics_monte_carlo);
        family_names.setNextFocusLeftId(R.id.chinese_classics_disciple_gauge);

        character_classic.setNextFocusRightId(R.id.chinese_classics_thousand_character);
        character_classic.setNextFocusUpId(R.id.chinese_classics_analects);
        character_classic.setNextFocusLeftId(R.id.chinese_classics_family_names);

        thousand_character.setNextFocusUpId(R.id.chinese_classics_analects);
        thousand_character.setNextFocusLeftId(R.id.chinese_classics_character_classic);

        children_poetry.setOnClickListener(listener);
        monte_carlo.setOnClickListener(listener);
        analects.setOnClickListener(listener);
        disciple_gauge.setOnClickListener(listener);
        family_names.setOnClickListener(listener);
        character_classic.setOnClickListener(listener);
        thousand_character.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // A fresh intent is built on each click. The cast requires the hosting activity to be
        // InfantIntelligenceActivity, which supplies moduleId.
        intent = new Intent(getActivity(),
                CourseDetailSingleActivity.class);
        infant = (InfantIntelligenceActivity) getActivity();
        intent.putExtra("moduleId", infant.moduleId);
        switch (v.getId()) {
            case R.id.chinese_classics_children_poetry:
                // The title and courseId come from the text view. Before a matching course
                // arrives, the text is whatever the layout holds and the tag holds no id.
                text = children_poetry_text.getText().toString();
                id = (String) children_poetry_text.getTag();
                intent.putExtra("courseId", id);
                intent.putExtra("title", text);
                PhoneUtils.startActivity(getActivity(), intent);
                break;
            case R.id.chinese_classics_monte_carlo:
                text = monte_carlo_text.getText().toString();
                id = (String) monte_carlo_text.getTag();
                intent.putExtra("courseId", id);
                intent.putExtra("title", text);
                PhoneUtils.startActivity(getActivity(), intent);
                break;
            case R.id.chinese_classics_analects:
                text = analects_text.getText().toString();
                id = (String) analects_text.getTag();
                intent.putExtra("courseId", id);
                intent.putExtra("title", text);
                PhoneUtils.startActivity(getActivity(), intent);
                break;
            case R.id.chinese_classics_disciple_gauge:
                text = disciple_gauge_text.getText().toString();
                id = (String) disciple_gauge_text.getTag();
                intent.putExtra("courseId", id);
                intent.putExtra("title", text);
                PhoneUtils.startActivity(getActivity(), intent);
                break;
            case R.id.chinese_classics_family_names:
                text = family_names_text.getText().toString();
                id = (String) family_names_text.getTag();
                intent.putExtra("courseId", id);
                intent.putExtra("title", text);
                PhoneUtils.startActivity(getActivity(), intent);
                break;
            case R.id.chinese_classics_character_classic:
                text = character_classic_text.getText().toString();
                id = (String) character_classic_text.getTag();
                intent.putExtra("courseId", id);
                intent.putExtra("title", text);
                PhoneUtils.startActivity(getActivity(), intent);
                break;
            case R.id.chinese_classics_thousand_character:
                text = thousand_character_text.getText().toString();
                id = (String) thousand_character_text.getTag();
                intent.putExtra("courseId", id);
                intent.putExtra("title", text);
                PhoneUtils.startActivity(getActivity(), intent);
                break;
        }
    }

    @Override
    public void requestInitFocus() {
        super.requestInitFocus();
        children_poetry.requestFocus();
    }

    @Override
    public void requestInitLastFocus() {
        // Adds nothing beyond the base class behaviour.
        super.requestInitLastFocus();
    }

    /**
     * Runs on the worker thread and reports back only through handler messages. Every path,
     * success or failure, sends exactly one message.
     */
    private void getCourse() {
        try {
            // A TreeMap hands the fields to postBody in key order: categoryid, companyid, nums.
            Map<String, String> params = new TreeMap<String, String>();
            params.put("companyid", "8");
            // Concatenating with an empty string turns a null category into the text "null"
            // instead of failing.
            params.put("categoryid", categoryId + "");
            params.put("nums", ConfigInfo.NUM + "");
            String json = SendHttpPostUtil
                    .postBody("http://tv.example/index.php/Api2/Course/getCourse", params);

            Message msg = new Message();

            JSONObject object = new JSONObject(json);
            // The server code becomes the message code. Only 200 is remapped to 1, so any other
            // value reaches the Handler's matching case or its default.
            msg.what = object.getInt("code");
            if (msg.what == 200) {
                // The list is assigned before sendMessage, so the Handler sees the parsed courses
                // when it handles code 1.
                courseList = Course
                        .getListCourse(json, courseList, categoryId);
                msg.what = 1;
            }
            // Set on every reply; case 1 ignores it, and the default case shows it as a toast.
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
    }

    /**
     * Clears the seven tile images, clears the cache through DataCleanManager, and empties and
     * drops the course list.
     */
    @Override
    public void onDestroy() {
        family_names_image.setImageResource(0);
        character_classic_image.setImageResource(0);
        thousand_character_image.setImageResource(0);
        analects_image.setImageResource(0);
        disciple_gauge_image.setImageResource(0);
        monte_carlo_image.setImageResource(0);
        children_poetry_image.setImageResource(0);

        DataCleanManager.clearAllCache(getActivity());

        if (courseList != null) {
            courseList.clear();
        }

        // These references are dropped last, after the list has been cleared, and before the base
        // class runs its own cleanup.
        categoryId = null;
        courseList = null;
        super.onDestroy();
    }

    @Override
    public void run() {
        getCourse();
    }
}
