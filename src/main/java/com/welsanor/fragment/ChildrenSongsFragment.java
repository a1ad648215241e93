/*
 * Shows five song category tiles and opens a course detail screen for the one picked. newInstance
 * packs the position and category id into the arguments, onCreate reads them back, and
 * onActivityCreated wires the tiles and starts a worker thread that runs getCourse. getCourse
 * fetches the course list over HTTP into courseList and posts a result code to handler. The
 * handler labels each tile and stores its course id as the text view's tag. onClick later reads
 * that tag, so a tile clicked before the data arrives sends a null course id.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DataCleanManager;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

/**
 * 儿歌
 * 
 */
public class ChildrenSongsFragment extends BaseFragment implements
		View.OnClickListener, Runnable {
	private static final String ARG_POSITION = "position";
	private View view;
	private RelativeLayout character_story;// 动物儿歌
	private TextView character_story_text;
	private ImageView character_story_image;
	private RelativeLayout proverbs;//自然儿歌
	private TextView proverbs_text;
	private ImageView proverbs_image;
	private RelativeLayout idiom_story;//植物儿歌
	private TextView idiom_story_text;
	private ImageView idiom_story_image;
	private RelativeLayout disciple_gauge;// 英文儿歌
	private TextView disciple_gauge_text;
	private ImageView disciple_gauge_image;
	private RelativeLayout family_names;// 生活儿歌
	private TextView family_names_text;
	private ImageView family_names_image;
	private Intent intent;
	/**
	 * Category id from the arguments, sent as categoryid in the request and passed to
	 * Course.getListCourse.
	 */
	private String categoryId;
	/** 接口返回的课程列表 **/
	private List<Course> courseList;
	/**
	 * Position from the arguments; findById appends it to the class name to build the tile tags.
	 */
	private int fragmentNUm;
	/**
	 * Title and course id of the last clicked tile, overwritten on every click.
	 */
	String text;
	String id;
	/**
	 * Hosting activity, cast in onClick; the fragment must live inside InfantIntelligenceActivity
	 * or the cast throws ClassCastException.
	 */
	InfantIntelligenceActivity infant;

	@Override
	public String getFragmentName() {
		return this.getClass().getName();
	}

	public static ChildrenSongsFragment newInstance(Context _context,
			int position, String id) {
		ChildrenSongsFragment f = new ChildrenSongsFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString("id", id);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.children_songs_fragment, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts empty so the handler loop has a list even before any reply arrives, and
		// getListCourse gets a list to fill.
		courseList = new ArrayList<Course>();
		fragmentNUm = getArguments().getInt(ARG_POSITION);
		categoryId = getArguments().getString("id");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findById();
		setListener(this);
		// The request runs off the main thread; its result reaches the views only through handler.
		new Thread(this).start();
	}

	protected void findById() {
		character_story_image = (ImageView) view
				.findViewById(R.id.songs_character_story_image);
		character_story_text = (TextView) view
				.findViewById(R.id.songs_character_story_text);
		character_story = (RelativeLayout) view
				.findViewById(R.id.songs_character_story);
		// Tags the first three tiles with the class name plus the position, e.g. position 2 gives
		// the class name followed by 2; the last two tiles get no tag.
		character_story.setTag(getFragmentName() + fragmentNUm);

		idiom_story_image = (ImageView) view
				.findViewById(R.id.songs_idiom_story_image);
		idiom_story_text = (TextView) view
				.findViewById(R.id.songs_idiom_story_text);
		idiom_story = (RelativeLayout) view
				.findViewById(R.id.songs_idiom_story);
		idiom_story.setTag(getFragmentName() + fragmentNUm);

		proverbs_image = (ImageView) view.findViewById(R.id.songs_proverbs_image);
		proverbs_text = (TextView) view.findViewById(R.id.songs_proverbs_text);
		proverbs = (RelativeLayout) view.findViewById(R.id.songs_proverbs);
		proverbs.setTag(getFragmentName() + fragmentNUm);

		disciple_gauge_image = (ImageView) view
				.findViewById(R.id.songs_disciple_gauge_image);
		disciple_gauge_text = (TextView) view
				.findViewById(R.id.songs_disciple_gauge_text);
		disciple_gauge = (RelativeLayout) view
				.findViewById(R.id.songs_disciple_gauge);
		
		family_names_image = (ImageView) view
				.findViewById(R.id.songs_family_names_image);
		family_names_text = (TextView) view
				.findViewById(R.id.songs_family_names_text);
		family_names = (RelativeLayout) view
				.findViewById(R.id.songs_family_names);

	}

	protected void setListener(View.OnClickListener listener) {
		// Explicit D-pad neighbours: the top row runs character_story, idiom_story, proverbs from
		// left to right, and down leads to disciple_gauge or family_names in the bottom row.
		character_story.setNextFocusRightId(R.id.songs_idiom_story);
		character_story.setNextFocusDownId(R.id.songs_disciple_gauge);

		idiom_story.setNextFocusRightId(R.id.songs_proverbs);
		idiom_story.setNextFocusDownId(R.id.songs_disciple_gauge);
		idiom_story.setNextFocusLeftId(R.id.songs_character_story);

		proverbs.setNextFocusDownId(R.id.songs_family_names);
		proverbs.setNextFocusLeftId(R.id.songs_idiom_story);

		disciple_gauge.setNextFocusRightId(R.id.songs_family_names);
		disciple_gauge.setNextFocusUpId(R.id.songs_idiom_story);

		family_names.setNextFocusUpId(R.id.songs_proverbs);
		family_names.setNextFocusLeftId(R.id.songs_disciple_gauge);

		character_story.setOnClickListener(listener);
		proverbs.setOnClickListener(listener);
		idiom_story.setOnClickListener(listener);
		disciple_gauge.setOnClickListener(listener);
		family_names.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		// A new intent per click carries moduleId from the hosting activity plus the tile's title
		// and course id.
		intent = new Intent(getActivity(), CourseDetailSingleActivity.class);
		infant=(InfantIntelligenceActivity)getActivity();
		intent.putExtra("moduleId", infant.moduleId);
		switch (v.getId()) {
		case R.id.songs_character_story:
			text = character_story_text.getText().toString();
			// The tag is the course id set by the handler; it is null if no matching course was
			// received.
			id = (String) character_story_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.songs_proverbs:
			text = proverbs_text.getText().toString();
			id = (String) proverbs_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.songs_idiom_story:
			text = idiom_story_text.getText().toString();
			id = (String) idiom_story_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.songs_disciple_gauge:
			text = disciple_gauge_text.getText().toString();
			id = (String) disciple_gauge_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.songs_family_names:
			text = family_names_text.getText().toString();
			id = (String) family_names_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			intent.putExtra("moduleId", infant.moduleId);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void requestInitFocus() {
		super.requestInitFocus();
		// The first tile takes focus when the fragment is shown.
		character_story.requestFocus();
	}

	@Override
	public void requestInitLastFocus() {
		super.requestInitLastFocus();
	}

	private void getCourse() {
		try {
			// A TreeMap sends the parameters sorted by key: categoryid, companyid, nums.
			Map<String, String> map = new TreeMap<String, String>();
			map.put("companyid", "8");
			map.put("categoryid", categoryId + "");
			map.put("nums", ConfigInfo.NUM + "");
			String result = SendHttpPostUtil.postBody("http://tv.example/index.php/Api2/Course/getCourse",
					map);
			Message msg = new Message();
			JSONObject obj = new JSONObject(result);
			// Server code 200 becomes 1 once the list is parsed; any other code passes through
			// unchanged, so -1 hides all tiles and other values show the server's msg as a toast.
			msg.what = obj.getInt("code");
			if (msg.what == 200) {
				courseList = Course.getListCourse(result, courseList,
						categoryId);
				msg.what = 1;
			}
			// msg is read for every reply; a reply without it throws JSONException and is reported
			// as -2, even after a 200 has filled courseList.
			msg.obj = obj.getString("msg");
			handler.sendMessage(msg);
		} catch (TimeoutException e) {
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
			msg.what = -2;
			handler.sendMessage(msg);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:// 获取data正常
				try {
					// Each course whose name contains one of the five category names fills that
					// tile. Branches are tried in order, a later course in the same category
					// overwrites an earlier one, and unmatched or null courses are skipped.
					for (int n = 0; n < courseList.size(); n++) {
						Course course = courseList.get(n);
						if (course != null) {
							if (course.name.indexOf("动物儿歌") > -1) {
								character_story_image
										.setImageBitmap(PhoneUtils.readBitMap(
												getActivity(), 0));
								character_story_text.setText("动物儿歌");
								character_story_text
										.setTag(course.id);
							} else if (course.name.indexOf("英文儿歌") > -1) {
								disciple_gauge_image
										.setImageBitmap(PhoneUtils.readBitMap(
												getActivity(), 0));
								disciple_gauge_text.setText("英文儿歌");
								disciple_gauge_text.setTag(course.id);
							} else if (course.name.indexOf("植物儿歌") > -1) {
								idiom_story_image
										.setImageBitmap(PhoneUtils.readBitMap(
												getActivity(), 0));
								idiom_story_text.setText("植物儿歌");
								idiom_story_text.setTag(course.id);
							} else if (course.name.indexOf("自然儿歌") > -1) {
								proverbs_image
										.setImageBitmap(PhoneUtils.readBitMap(
												getActivity(), 0));
								proverbs_text.setText("自然儿歌");
								proverbs_text.setTag(course.id);
							} else if (course.name.indexOf("生活儿歌") > -1) {
								family_names_image
										.setImageBitmap(PhoneUtils.readBitMap(
												getActivity(), 0));
								family_names_text.setText("生活儿歌");
								family_names_text.setTag(course.id);
							}
						}
					}

				} catch (Exception e) {
					// An exception stops the loop but keeps the tiles already filled.
					e.printStackTrace();
				}
				break;
			case -3:
				showToast(getActivity().getString(R.string.network_anomaly));
				break;
			case -2:
				showToast(getActivity().getString(R.string.data_exception));
				break;
			case -1:
				// Code -1 from the server hides every tile.
				character_story.setVisibility(View.GONE);
				proverbs.setVisibility(View.GONE);
				idiom_story.setVisibility(View.GONE);
				disciple_gauge.setVisibility(View.GONE);
				family_names.setVisibility(View.GONE);
				break;
			default:
				// Any other server code shows its msg text, skipping a null or the literal string
				// "null".
				if (msg.obj != null && !"null".equals(msg.obj)) {
					showToast(msg.obj + "");
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		// Clears the tile images, clears the app cache through DataCleanManager, and drops the
		// list and the category id.
		character_story_image.setImageResource(0);
		disciple_gauge_image.setImageResource(0);
		idiom_story_image.setImageResource(0);
		proverbs_image.setImageResource(0);
		family_names_image.setImageResource(0);
		DataCleanManager.clearAllCache(getActivity());
		if (courseList != null) {
			courseList.clear();
		}
		categoryId = null;
		courseList = null;
		super.onDestroy();
	}

	@Override
	public void run() {
		getCourse();
	}
}
