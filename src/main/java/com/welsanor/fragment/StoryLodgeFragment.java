/*
 * Shows a screen of seven story-category tiles and fills them from a course list fetched over
 * HTTP. The fragment's arguments supply a position and a category id. Once the activity exists, it
 * looks up the views, wires D-pad focus and clicks, and starts a worker thread that posts the
 * parsed courses. A main-thread handler matches each course name to a tile and stores the course
 * id in that tile's text view tag. Clicking a tile later reads that tag and opens the course
 * detail screen with the host activity's module id.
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

import utils.PhoneUtils;
import utils.SendHttpPostUtil;

/**
 * Serves as both the click listener for every tile and the Runnable for the background fetch, so
 * run() and onClick() share the fields below.
 */
public class StoryLodgeFragment extends BaseFragment implements View.OnClickListener, Runnable {
	private static final String ARG_POSITION = "position";

	@Override
	public String getFragmentName() {
		return this.getClass().getName();
	}

	private int fragmentNUm;
	private View view;
	private RelativeLayout children_poetry, monte_carlo, analects,
			disciple_gauge, family_names, character_classic, thousand_character;
	private ImageView children_poetry_image, monte_carlo_image,
			analects_image, disciple_gauge_image, family_names_image,
			character_classic_image, thousand_character_image;
	private TextView children_poetry_text, monte_carlo_text, analects_text,
			disciple_gauge_text, family_names_text,
			character_classic_text, thousand_character_text;
	/**
	 * Category id from the arguments; it is sent as the categoryid parameter of the course request
	 * and also passed to the course list parser.
	 */
	private String categoryId;
	/**
	 * Written by the worker thread in getCourse and read by the handler only after the success
	 * message arrives, so the handler sees the filled list.
	 */
	private List<Course> courseList;
	private Intent intent;
	/**
	 * The text and id fields hold the title and course id of the tile clicked most recently;
	 * onClick overwrites them on each click.
	 */
	String text;
	String id;
	InfantIntelligenceActivity infant;

	/**
	 * The context parameter is not used; only the position and id are stored in the arguments
	 * bundle that onCreate reads back.
	 */
	public static StoryLodgeFragment newInstance(Context _context,
			int position, String id) {
		StoryLodgeFragment f = new StoryLodgeFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString("id", id);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field because findById looks up all tiles inside it
		// later, in onActivityCreated.
		view = inflater.inflate(R.layout.story_lodge_fragment, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseList = new ArrayList<Course>();
		// getArguments() is non-null only when the fragment was built through newInstance, which
		// is what sets both keys.
		fragmentNUm = getArguments().getInt(ARG_POSITION);
		categoryId = getArguments().getString("id");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: setListener dereferences the layout fields that findById assigns, and
		// the worker's reply writes to those same views.
		findById();
		setListener(this);
		new Thread(this).start();
	}

	protected void findById() {
		children_poetry_image = (ImageView) view
				.findViewById(R.id.story_children_poetry_image);
		children_poetry_text = (TextView) view
				.findViewById(R.id.story_children_poetry_text);
		children_poetry = (RelativeLayout) view
				.findViewById(R.id.story_children_poetry);
		// The tag combines the fragment class name with its position; it is set on the first three
		// tiles only.
		children_poetry.setTag(getFragmentName() + fragmentNUm);
		monte_carlo_image = (ImageView) view
				.findViewById(R.id.story_monte_carlo_image);
		monte_carlo_text = (TextView) view
				.findViewById(R.id.story_monte_carlo_text);
		monte_carlo = (RelativeLayout) view.findViewById(R.id.story_monte_carlo);
		monte_carlo.setTag(getFragmentName() + fragmentNUm);
		analects_image = (ImageView) view
				.findViewById(R.id.story_analects_image);
		analects_text = (TextView) view.findViewById(R.id.story_analects_text);
		analects = (RelativeLayout) view.findViewById(R.id.story_analects);
		analects.setTag(getFragmentName() + fragmentNUm);
		disciple_gauge_image = (ImageView) view
				.findViewById(R.id.story_disciple_gauge_image);
		disciple_gauge_text = (TextView) view
				.findViewById(R.id.story_disciple_gauge_text);
		disciple_gauge = (RelativeLayout) view
				.findViewById(R.id.story_disciple_gauge);
		family_names_image = (ImageView) view
				.findViewById(R.id.story_family_names_image);
		family_names_text = (TextView) view
				.findViewById(R.id.story_family_names_text);
		family_names = (RelativeLayout) view.findViewById(R.id.story_family_names);
		character_classic_image = (ImageView) view
				.findViewById(R.id.story_character_classic_image);
		character_classic_text = (TextView) view
				.findViewById(R.id.story_character_classic_text);
		character_classic = (RelativeLayout) view
				.findViewById(R.id.story_character_classic);
		thousand_character_image = (ImageView) view
				.findViewById(R.id.story_thousand_character_image);
		thousand_character_text = (TextView) view
				.findViewById(R.id.story_thousand_character_text);
		thousand_character = (RelativeLayout) view
				.findViewById(R.id.story_thousand_character);
	}

	/**
	 * Builds D-pad navigation for two rows. The top row is children_poetry, monte_carlo and
	 * analects; the bottom row is disciple_gauge, family_names, character_classic and
	 * thousand_character. For example, down from monte_carlo goes to family_names, and both
	 * character_classic and thousand_character go up to analects.
	 */
	protected void setListener(View.OnClickListener listener) {
		children_poetry.setNextFocusRightId(R.id.story_monte_carlo);
		children_poetry.setNextFocusDownId(R.id.story_disciple_gauge);
		monte_carlo.setNextFocusRightId(R.id.story_analects);
		monte_carlo.setNextFocusDownId(R.id.story_family_names);
		monte_carlo.setNextFocusLeftId(R.id.story_children_poetry);
		analects.setNextFocusDownId(R.id.story_thousand_character);
		analects.setNextFocusLeftId(R.id.story_monte_carlo);
		disciple_gauge.setNextFocusRightId(R.id.story_family_names);
		disciple_gauge.setNextFocusUpId(R.id.story_children_poetry);
		family_names.setNextFocusRightId(R.id.story_character_classic);
		family_names.setNextFocusUpId(R.id.story_monte_carlo);
		family_names.setNextFocusLeftId(R.id.story_disciple_gauge);
		character_classic.setNextFocusRightId(R.id.story_thousand_character);
		character_classic.setNextFocusUpId(R.id.story_analects);
		character_classic.setNextFocusLeftId(R.id.story_family_names);
		thousand_character.setNextFocusUpId(R.id.story_analects);
		thousand_character.setNextFocusLeftId(R.id.story_character_classic);

		children_poetry.setOnClickListener(listener);
		monte_carlo.setOnClickListener(listener);
		analects.setOnClickListener(listener);
		disciple_gauge.setOnClickListener(listener);
		family_names.setOnClickListener(listener);
		character_classic.setOnClickListener(listener);
		thousand_character.setOnClickListener(listener);
	}

	/**
	 * Every tile builds the same intent. The title comes from the tile's text, and courseId comes
	 * from the tag the handler put on its text view. The cast assumes the host is an
	 * InfantIntelligenceActivity, whose moduleId is copied into the extras.
	 */
	@Override
	public void onClick(View v) {
		intent = new Intent(getActivity(), CourseDetailSingleActivity.class);
		infant = (InfantIntelligenceActivity) getActivity();
		intent.putExtra("moduleId", infant.moduleId);
		switch (v.getId()) {
		case R.id.story_children_poetry:
			text = children_poetry_text.getText().toString();
			id = (String) children_poetry_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.story_monte_carlo:
			text = monte_carlo_text.getText().toString();
			id = (String) monte_carlo_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.story_analects:
			text = analects_text.getText().toString();
			id = (String) analects_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.story_disciple_gauge:
			text = disciple_gauge_text.getText().toString();
			id = (String) disciple_gauge_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.story_family_names:
			text = family_names_text.getText().toString();
			id = (String) family_names_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.story_character_classic:
			text = character_classic_text.getText().toString();
			id = (String) character_classic_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.story_thousand_character:
			text = thousand_character_text.getText().toString();
			id = (String) thousand_character_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void requestInitFocus() {
		super.requestInitFocus();
		// The first top-row tile takes the initial focus.
		children_poetry.requestFocus();

	}

	@Override
	public void requestInitLastFocus() {
		super.requestInitLastFocus();

	}

	/**
	 * Runs on the worker thread and blocks on the HTTP post. The TreeMap keeps the parameters
	 * sorted by key. Every outcome posts one message. The what value is 1 on success; otherwise it
	 * is the server code with its msg text, -3 on timeout or any other exception, and -2 when the
	 * reply is not valid JSON.
	 */
	private void getCourse() {
		try {
			Map<String, String> map = new TreeMap<String, String>();
			map.put("companyid", "8");
			map.put("categoryid", categoryId + "");
			map.put("nums", ConfigInfo.NUM + "");
			String response = SendHttpPostUtil
					.postBody(
							"http://tv.api-host.example/index.php/Api2/Course/getCourse",
							map);
			Message msg = new Message();
			JSONObject object = new JSONObject(response);
			msg.what = object.getInt("code");
			// Only code 200 parses the course list and maps to 1. Any other server code is left in
			// what and reaches the handler's default branch with the server's msg.
			if (msg.what == 200) {
				courseList = Course.getListCourse(response, courseList,
						categoryId);
				msg.what = 1;
			}
			// If the reply has no msg field, getString throws a JSONException, so even a 200 reply
			// then becomes -2.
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
	 * The handler is created with the fragment and bound to the looper of the thread that builds
	 * it. That keeps view updates off the worker thread.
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
					Course course;
					// Each course is checked against the seven labels in a fixed order, and only
					// the first label its name contains fills a tile. If two courses match the
					// same label, the later one wins, because its id and text overwrite the
					// earlier ones.
					for (int i = 0; i < courseList.size(); i++) {
						course = courseList.get(i);
						if (course.name.indexOf("人物故事") > -1) {
							children_poetry_image.setImageBitmap(PhoneUtils
									.readBitMap(getActivity(), 0));
							children_poetry_text.setText("人物故事");
							children_poetry_text.setTag(course.id);
						} else if (course.name.indexOf("成语故事") > -1) {
							monte_carlo_image.setImageBitmap(PhoneUtils
									.readBitMap(getActivity(), 0));
							monte_carlo_text.setText("成语故事");
							monte_carlo_text.setTag(course.id);
						} else if (course.name.indexOf("谚语故事") > -1) {
							analects_image.setImageBitmap(PhoneUtils
									.readBitMap(getActivity(), 0));
							analects_text.setText("谚语故事");
							analects_text.setTag(course.id);
						} else if (course.name.indexOf("笑话故事") > -1) {
							disciple_gauge_image.setImageBitmap(PhoneUtils
									.readBitMap(getActivity(), 0));
							disciple_gauge_text.setText("笑话故事");
							disciple_gauge_text.setTag(course.id);
						} else if (course.name.indexOf("童话故事") > -1) {
							family_names_image.setImageBitmap(PhoneUtils
									.readBitMap(getActivity(), 0));
							family_names_text.setText("童话故事");
							family_names_text.setTag(course.id);
						} else if (course.name.indexOf("伊索寓言") > -1) {
							character_classic_image.setImageBitmap(PhoneUtils
									.readBitMap(getActivity(), 0));
							character_classic_text.setText("伊索寓言");
							character_classic_text.setTag(course.id);
						} else if (course.name.indexOf("一千零一夜") > -1) {
							thousand_character_image.setImageBitmap(PhoneUtils
									.readBitMap(getActivity(), 0));
							thousand_character_text.setText("一千零一夜");
							thousand_character_text.setTag(course.id);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case -1:
				showToast(getActivity().getString(R.string.no_data));
				break;
			case -2:
				showToast(getActivity().getString(R.string.data_exception));
				break;
			case -3:
				showToast(getActivity().getString(R.string.network_anomaly));
				break;
			default:
				// A null obj, or the literal string "null", shows no toast.
				if (msg.obj != null && !"null".equals(msg.obj)) {
					showToast(msg.obj + "");
				}
				break;
			}
		}
	};

	/**
	 * The list is cleared and dropped here. A worker still running can write the field again, but
	 * the handler's getActivity check stops it from touching the views.
	 */
	@Override
	public void onDestroy() {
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
