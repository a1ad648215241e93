/*
 * Shows a TV grid of nine category tiles, and each click opens PrimarySchoolActivity for a fixed
 * category. onCreate reads the position and category id from the arguments, and onActivityCreated
 * binds the tiles and sets this fragment as their click listener. onClick chooses a category id
 * and a background image URL for each tile and always passes isZhT as false. The handler turns
 * message codes into toasts or hides tiles. onDestroy clears five tile images and calls
 * DataCleanManager before the normal teardown. findById must follow onCreateView, and both
 * requestInitFocus and onDestroy depend on the fields it sets.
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

import com.welsanor.view.gelingtv.PrimarySchoolActivity;
import com.welsanor.view.gelingtv.R;
import com.velrevex.tv.greendao.bean.Course;

import java.util.ArrayList;
import java.util.List;

import utils.DataCleanManager;
import utils.PhoneUtils;

public class SimultaneousTranscriptionFragment extends BaseFragment implements View.OnClickListener {
	private int fragmentNUm;
	private String categoryId;
	private static final String ARG_POSITION = "position";
	private View view;
	private List<Course> courseList;
	private Intent intent;

	/**
	 * A fixed module id of 4, held in this field.
	 */
	private int moduleId = 4; // 此fragment模块ID
	
	@Override
	public String getFragmentName() {
		return getClass().getName();
	}

	/**
	 * Stores the position under ARG_POSITION and the category id under "id", the keys onCreate
	 * reads back.
	 */
	public static SimultaneousTranscriptionFragment newInstance(int position, String id) {
		SimultaneousTranscriptionFragment f = new SimultaneousTranscriptionFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString("id", id);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the framework attaches it to the container.
		view = inflater.inflate(R.layout.simultaneous_transcription_fragment, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseList = new ArrayList<Course>();
		// Assumes the fragment was built through newInstance; if no arguments were set, this
		// throws.
		fragmentNUm = getArguments().getInt(ARG_POSITION);
		categoryId = getArguments().getString("id");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findById();
		setListener(this);
	}

	/**
	 * 得到控件
	 */
	private RelativeLayout ico_history_story, // 历史话中学
			ico_collect, // 同时录采集
			ico_seek, // 同时录寻根
			fairy_tales, // 童话故事
			three_character_classic, // 三字经
			bedtime_stories, // 睡前小故事
			safety_knowledge, // 安全知识
			parent_child_interaction, // 亲子互动
			six_classic; // 四六级故事

	protected void findById() {
		ico_history_image = (ImageView) view.findViewById(R.id.ico_history_image);
		ico_history_story = (RelativeLayout) view.findViewById(R.id.ico_history_story);
		// The tag is the class name plus the position; only four of the nine tiles get one.
		ico_history_story.setTag(getFragmentName() + fragmentNUm);
		
		ico_collect_image = (ImageView) view.findViewById(R.id.ico_collect_image);
		ico_collect = (RelativeLayout) view.findViewById(R.id.ico_collect);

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

		six_image = (ImageView) view.findViewById(R.id.six_image);
		six_classic = (RelativeLayout) view.findViewById(R.id.six_classic);
		six_classic.setTag(getFragmentName() + fragmentNUm);
	}

	/**
	 * 设置上下左右事件监听
	 */
	private ImageView ico_history_image, ico_collect_image, ico_seek_image,fairy_tales_image, 
	three_character_classic_image, bedtime_stories_image, safety_knowledge_image,parent_child_image, six_image;

	/**
	 * No next-focus ids are set here, so D-pad movement between tiles follows the layout's own
	 * focus order.
	 */
	protected void setListener(View.OnClickListener listener) {
		ico_history_story.setOnClickListener(listener);
		ico_seek.setOnClickListener(listener);
		ico_collect.setOnClickListener(listener);

		fairy_tales.setOnClickListener(listener);
		bedtime_stories.setOnClickListener(listener);
		safety_knowledge.setOnClickListener(listener);
		six_classic.setOnClickListener(listener);
		three_character_classic.setOnClickListener(listener);
		parent_child_interaction.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		// Each click builds a fresh intent, and every tile sends isZhT as false.
		intent = new Intent(getActivity(), PrimarySchoolActivity.class);

		intent.putExtra("isZhT", false);
		// Each case sends its own category id, for example fairy_tales sends "15" and six_classic
		// sends "13"; the first five cases and six_classic share one background URL, and bedtime,
		// safety and parent-child share another.
		switch (v.getId()) {
		case R.id.ico_history_story: // 历史话中学
			intent.putExtra("categoryId", "16");
			intent.putExtra("bgUrl", "http://img.example/images/2017-07-27/597957a83c9ff.png");
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.ico_collect: // 同时录采集
			intent.putExtra("categoryId", "17");
			intent.putExtra("bgUrl", "http://img.example/images/2017-07-27/597957a83c9ff.png");
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.ico_seek: // 同时录寻根
			intent.putExtra("categoryId", "18");
			intent.putExtra("bgUrl", "http://img.example/images/2017-07-27/597957a83c9ff.png");
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.fairy_tales: // 童话故事
			intent.putExtra("categoryId", "15");
			intent.putExtra("bgUrl", "http://img.example/images/2017-07-27/597957a83c9ff.png");
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.three_character_classic: // 三字经
			intent.putExtra("categoryId", "14");
			intent.putExtra("bgUrl", "http://img.example/images/2017-07-27/597957a83c9ff.png");
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.bedtime_stories: // 睡前小故事
			intent.putExtra("categoryId", "19");
			intent.putExtra("bgUrl", "http://img.example/images/2017-07-31/597e8cb916df7.png");
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.safety_knowledge: // 安全知识
			intent.putExtra("categoryId", "20");
			intent.putExtra("bgUrl", "http://img.example/images/2017-07-31/597e8cb916df7.png");
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.parent_child_interaction: // 亲子互动
			intent.putExtra("categoryId", "21");
			intent.putExtra("bgUrl", "http://img.example/images/2017-07-31/597e8cb916df7.png");
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.six_classic: // 四六级故事
			intent.putExtra("categoryId", "13");
			intent.putExtra("bgUrl", "http://img.example/images/2017-07-27/597957a83c9ff.png");
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 does nothing; -3 and -2 show the network and data toasts, and -1 shows a
			// no-data toast and hides two tiles.
			switch (msg.what) {
			case 1:

				break;
			case -3:
				showToast(getActivity().getString(R.string.network_anomaly));
				break;
			case -2:
				showToast(getActivity().getString(R.string.data_exception));
				break;
			case -1:
				showToast("暂无数据");
				fairy_tales.setVisibility(View.GONE);
				three_character_classic.setVisibility(View.GONE);
				break;
			default:
				// Skips a null message and also the literal text "null", so a JSON null turned
				// into a string is not shown.
				if (msg.obj != null && !"null".equals(msg.obj)) {
					showToast(msg.obj + "");
				}
				break;
			}
		}
	};

	/**
	 * 初始化的时候获取焦点
	 */
	@Override
	public void requestInitFocus() {
		super.requestInitFocus();
		// Needs findById to have run, because ico_history_story is set only there.
		ico_history_story.requestFocus();
	}

	/**
	 * 根据上次的焦点下标获取焦点
	 */
	@Override
	public void requestInitLastFocus() {
		super.requestInitLastFocus();
	}
	@Override
	public void onDestroy() {
		// Setting resource 0 removes each drawable from its ImageView; this needs findById to have
		// run, or these fields are null and the call throws.
		ico_collect_image.setImageResource(0);
		fairy_tales_image.setImageResource(0);
		ico_history_image.setImageResource(0);
		ico_seek_image.setImageResource(0);
		three_character_classic_image.setImageResource(0);
		// Runs before super.onDestroy, while getActivity() is still in use here.
		DataCleanManager.clearAllCache(getActivity());
		if(courseList != null){
			courseList.clear();
		}
		// The list is emptied and then nulled, and the category id is dropped.
		categoryId = null;
		courseList = null;
		super.onDestroy();
	}
}
