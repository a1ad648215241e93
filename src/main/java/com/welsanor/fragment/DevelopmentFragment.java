/*
 * Shows a fixed set of eight tiles on a TV screen and opens a course screen when one is clicked.
 * newInstance stores a position and an id in the arguments, and onCreate reads them back.
 * onCreateView inflates the layout, then onActivityCreated looks up the tiles and registers the
 * fragment itself as their click listener. onClick maps each tile's view id to a target activity
 * and a fixed set of extras. A Handler turns result codes into toasts or hides two tiles, and
 * onDestroy releases images, clears the cache and drops the course list.
 */
package com.welsanor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsanor.view.gelingtv.CourseDetailActivity;
import com.welsanor.view.gelingtv.PrimarySchoolActivity;
import com.welsanor.view.gelingtv.R;
import com.velrevex.tv.greendao.bean.Course;

import java.util.ArrayList;
import java.util.List;

import utils.DataCleanManager;
import utils.PhoneUtils;

public class DevelopmentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key under which newInstance stores the position and onCreate reads it back, so both sides
     * must use the same constant.
     */
    private static final String ARG_POSITION = "position";

    private RelativeLayout ico_history_story;
    private RelativeLayout ico_collect;
    private RelativeLayout ico_seek ;
    private RelativeLayout fairy_tales;
    private RelativeLayout three_character_classic;
    private RelativeLayout bedtime_stories;
    private RelativeLayout safety_knowledge ;
    private RelativeLayout parent_child_interaction;

    private ImageView ico_history_image;
    private ImageView ico_collect_image;
    private ImageView ico_seek_image;
    private ImageView fairy_tales_image;
    private ImageView three_character_classic_image;
    private ImageView bedtime_stories_image;
    private ImageView safety_knowledge_image;
    private ImageView parent_child_image;

    private View view;
    private Intent intent;
    /**
     * Position read from the arguments; findById appends it to the class name to build the tag set
     * on three tiles.
     */
    private int fragmentNUm;
    /**
     * Created empty in onCreate, walked by the handler's code 1, then cleared and set to null in
     * onDestroy.
     */
    private List<Course> courseList;
    private int moduleId = 4;//模块ID
    private String categoryId;//类型ID

    @Override
    public String getFragmentName() {
        return this.getClass().getName();
    }

    /**
     * Puts the position under ARG_POSITION and the id under "id"; onCreate reads exactly these
     * keys. Values passed through arguments are kept when the system re-creates the fragment,
     * unlike constructor parameters.
     */
    public static DevelopmentFragment newInstance(int position,String id) {
        DevelopmentFragment f = new DevelopmentFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString("id", id);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, and the root is kept in the field view because
        // findById searches it later.
        view= inflater.inflate(R.layout.development_fragment, null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseList =new ArrayList<>();
        // getArguments is only non-null when the fragment came from newInstance; a fragment built
        // with the plain constructor fails here.
        fragmentNUm = getArguments().getInt(ARG_POSITION);
        categoryId = getArguments().getString("id");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findById must run before setListener, because setListener dereferences the tile fields
        // that findById fills; the view already exists, since onCreateView runs before
        // onActivityCreated.
        findById();
        setListener(this);
    }

    /**
     * Fetches each tile and its image from the inflated view; only the history, fairy-tale and
     * three-character tiles get a tag.
     */
    protected void findById(){
        ico_history_image = (ImageView) view.findViewById(R.id.ico_history_image);
        ico_history_story = (RelativeLayout)view.findViewById(R.id.ico_history_story);
        // The tag is the class name plus the position, e.g.
        // "com.welsanor.fragment.DevelopmentFragment0" for position 0.
        ico_history_story.setTag(getFragmentName() + fragmentNUm);
        ico_collect_image =  (ImageView) view.findViewById(R.id.ico_collect_image);
        ico_collect =  (RelativeLayout)view.findViewById(R.id.ico_collect);
        ico_seek_image = (ImageView) view.findViewById(R.id.ico_seek_image);
        ico_seek = (RelativeLayout) view.findViewById(R.id.ico_seek);
        fairy_tales_image = (ImageView) view.findViewById(R.id.fairy_tales_image);
        fairy_tales = (RelativeLayout) view.findViewById(R.id.fairy_tales);
        fairy_tales.setTag(getFragmentName() + fragmentNUm);
        three_character_classic_image = (ImageView) view.findViewById(R.id.three_character_classic_image);
        three_character_classic = (RelativeLayout) view.findViewById(R.id.three_character_classic);
        three_character_classic.setTag(getFragmentName() + fragmentNUm);
        bedtime_stories_image = (ImageView) view.findViewById(R.id.bedtime_stories_image);
        bedtime_stories = (RelativeLayout) view.findViewById(R.id.bedtime_stories);
        safety_knowledge_image = (ImageView) view.findViewById(R.id.safety_knowledge_image);
        safety_knowledge = (RelativeLayout) view.findViewById(R.id.safety_knowledge);
        parent_child_image = (ImageView) view.findViewById(R.id.parent_child_image);
        parent_child_interaction = (RelativeLayout) view.findViewById(R.id.parent_child_interaction);
    }
    /**
     * Registers one listener on all eight tiles. The image views get none, so a click is always
     * reported with the tile's id.
     */
    protected void setListener(View.OnClickListener listener){
        ico_history_story.setOnClickListener(listener);
        ico_seek.setOnClickListener(listener);
        ico_collect.setOnClickListener(listener);
        fairy_tales.setOnClickListener(listener);
        bedtime_stories.setOnClickListener(listener);
        safety_knowledge.setOnClickListener(listener);
        three_character_classic.setOnClickListener(listener);
        parent_child_interaction.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked tile's id; an id with no case does nothing.
        switch (v.getId()){
            case R.id.ico_history_story:
                // Only the history tile opens CourseDetailActivity, with a fixed module 4; every
                // other tile opens PrimarySchoolActivity.
                intent = new Intent(getActivity(), CourseDetailActivity.class);
                intent.putExtra("moduleId", 4);
                // categoryId is put as an int here, but as a String for PrimarySchoolActivity,
                // which reads it with getStringExtra.
                intent.putExtra("categoryId", 344);
                intent.putExtra("bgUrl", "专题语文：作文指导");
                intent.putExtra("isZhT", false);
                // The shared intent field is replaced on every click, so no extras carry over from
                // an earlier tile.
                PhoneUtils.startActivity(getActivity(),intent);
                break;
            case R.id.ico_collect:
                // The collect tile sends a module id and a title but no bgUrl or isZhT.
                intent = new Intent(getActivity(), PrimarySchoolActivity.class);
                intent.putExtra("moduleId", 4);
                intent.putExtra("categoryId", "58");
                intent.putExtra("title", "专题课堂：英语");
                PhoneUtils.startActivity(getActivity(),intent);
                break;

            // This case and the five after it send the same bgUrl and isZhT false, put no
            // moduleId, and differ only in the categoryId string.
            case R.id.ico_seek:
                intent = new Intent(getActivity(), PrimarySchoolActivity.class);
                intent.putExtra("categoryId", "29");
                intent.putExtra("bgUrl", "http://media.example/images/2017-07-28/597af6a09c082.png");
                intent.putExtra("isZhT", false);
                PhoneUtils.startActivity(getActivity(),intent);
                break;
            case R.id.fairy_tales:
                intent = new Intent(getActivity(), PrimarySchoolActivity.class);
                intent.putExtra("categoryId", "25");
                intent.putExtra("bgUrl", "http://media.example/images/2017-07-28/597af6a09c082.png");
                intent.putExtra("isZhT", false);
                PhoneUtils.startActivity(getActivity(),intent);
                break;
            case R.id.three_character_classic:
                intent = new Intent(getActivity(), PrimarySchoolActivity.class);
                intent.putExtra("categoryId", "30");
                intent.putExtra("bgUrl", "http://media.example/images/2017-07-28/597af6a09c082.png");
                intent.putExtra("isZhT", false);
                PhoneUtils.startActivity(getActivity(),intent);
                break;
            case R.id.bedtime_stories:
                intent = new Intent(getActivity(), PrimarySchoolActivity.class);
                intent.putExtra("categoryId", "27");
                intent.putExtra("bgUrl", "http://media.example/images/2017-07-28/597af6a09c082.png");
                intent.putExtra("isZhT", false);
                PhoneUtils.startActivity(getActivity(),intent);
                break;
            case R.id.safety_knowledge:
                intent = new Intent(getActivity(), PrimarySchoolActivity.class);
                intent.putExtra("categoryId", "28");
                intent.putExtra("bgUrl", "http://media.example/images/2017-07-28/597af6a09c082.png");
                intent.putExtra("isZhT", false);
                PhoneUtils.startActivity(getActivity(),intent);
                break;
            case R.id.parent_child_interaction:
                intent = new Intent(getActivity(), PrimarySchoolActivity.class);
                intent.putExtra("categoryId", "26");
                intent.putExtra("bgUrl", "http://media.example/images/2017-07-28/597af6a09c082.png");
                intent.putExtra("isZhT", false);
                PhoneUtils.startActivity(getActivity(),intent);
                break;
        }
    }
    /**
     *  内容区域，第1个获取焦点
     */
    @Override
    public void requestInitFocus() {
        super.requestInitFocus();
        // When the content area is entered, the history tile gets focus first.
        ico_history_story.requestFocus();
    }

    @Override
    public void requestInitLastFocus() {
        // Keeps the base behaviour unchanged.
        super.requestInitLastFocus();
    }

    /**
     * The Handler is bound to the thread that creates the fragment, so handleMessage runs there.
     * Code 1 means data arrived, -3 a network error, -2 a data error and -1 no data; any other
     * code shows the message text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {

                        for (int i = 0; i < courseList.size(); i++) {
                           Course course=courseList.get(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -3:
                    showToast(getActivity().getString(R.string.network_anomaly));
                    break;
                case -2:
                    showToast(getActivity().getString(R.string.data_exception));
                    break;
                // Besides the toast, an empty result hides the fairy-tale and three-character
                // tiles; nothing here makes them visible again.
                case -1:
                    showToast("暂无数据");
                    fairy_tales.setVisibility(View.GONE);
                    three_character_classic.setVisibility(View.GONE);
                    break;
                default:
                    // A server message whose text is literally "null" is not shown, and neither is
                    // a missing one.
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast("" + msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Setting resource 0 detaches the drawables from these image views before the fragment
        // goes away.
        ico_collect_image.setImageResource(0);
        fairy_tales_image.setImageResource(0);
        ico_history_image.setImageResource(0);
        ico_seek_image.setImageResource(0);
        three_character_classic_image.setImageResource(0);
        // The app cache is cleared every time this fragment is destroyed.
        DataCleanManager.clearAllCache(getActivity());
        if (courseList != null) {
            courseList.clear();
        }
        categoryId = null;
        // After the list is cleared, the reference is dropped; later code must not assume
        // courseList is non-null.
        courseList = null;
        super.onDestroy();
    }
}
