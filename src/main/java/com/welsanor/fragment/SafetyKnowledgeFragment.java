/*
 * Shows a TV menu of five safety-course tiles for one category and opens the chosen course.
 * onCreate reads the position and category id from the arguments, and onActivityCreated binds the
 * tiles, sets D-pad focus and click handling, then starts a background thread that posts the
 * category to a course endpoint. The thread reports its result to the handler, which gives each
 * tile its label, image and course-id tag when a course name contains one of five fixed titles. A
 * click reads that tag as the course id and opens the detail screen with the host activity's
 * module id. findById must run after onCreateView because it reads view, and the handler and
 * clicks rely on findById having run.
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

public class SafetyKnowledgeFragment extends BaseFragment implements View.OnClickListener,Runnable{

	/**
	 * Position from the arguments; here it is used only to build the tile tags in findById.
	 */
	private int fragmentNUm;
	private String categoryId;
	private static final String ARG_POSITION = "position";
	private View view;
	private List<Course> courseList;
	private Intent intent;
	InfantIntelligenceActivity infant;
	/**
	 * Title and course id of the most recently clicked tile, overwritten on each click.
	 */
	String text,id;
	@Override
	public String getFragmentName() {
		return getClass().getName();
	}
	/**
	 * Stores the position under ARG_POSITION and the category id under "id", the two keys onCreate
	 * reads back.
	 */
	public static SafetyKnowledgeFragment newInstance(Context _context,
			int position,String id) {
		SafetyKnowledgeFragment f = new SafetyKnowledgeFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString("id", id);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the view is not attached here and the framework adds it to
		// the container later.
		view = inflater.inflate(
				R.layout.safety_knowledge_fragment, null);
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseList = new ArrayList<Course>();
		// Assumes the fragment was built through newInstance; with no arguments set,
		// getArguments() returns null and this line throws.
		fragmentNUm = getArguments().getInt(ARG_POSITION);
		categoryId = getArguments().getString("id");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findById();
		setListener(this);
		// The request runs on a new thread because Android forbids network calls on the main
		// thread; results come back only through the handler.
		new Thread(this).start();
	}
	/**
	 * 得到控件
	 */
	private RelativeLayout character_story,
			idiom_story,
			proverbs,
			disciple_gauge,
			family_names;
	private TextView character_story_text,
			idiom_story_text,
			proverbs_text,
			disciple_gauge_text,
			family_names_text;
	protected void findById(){
		character_story_image = (ImageView) view.findViewById(R.id.safety_character_story_image);
		character_story_text = (TextView) view.findViewById(R.id.safety_character_story_text);
		character_story = (RelativeLayout) view.findViewById(R.id.safety_character_story);
		// The tag is the class name plus the position, for example
		// "com.welsanor.fragment.SafetyKnowledgeFragment0" at position 0.
		character_story.setTag(getFragmentName() + fragmentNUm);
		
		idiom_story_image = (ImageView) view.findViewById(R.id.safety_idiom_story_image);
		idiom_story_text = (TextView) view.findViewById(R.id.safety_idiom_story_text);
		idiom_story = (RelativeLayout) view.findViewById(R.id.safety_idiom_story);
		idiom_story.setTag(getFragmentName() + fragmentNUm);
		
		proverbs_image = (ImageView) view.findViewById(R.id.safety_proverbs_image);
		proverbs_text = (TextView) view.findViewById(R.id.safety_proverbs_text);
		proverbs = (RelativeLayout) view.findViewById(R.id.safety_proverbs);
		proverbs.setTag(getFragmentName() + fragmentNUm);
		
		disciple_gauge_image = (ImageView) view.findViewById(R.id.safety_disciple_gauge_image);
		disciple_gauge_text = (TextView) view.findViewById(R.id.safety_disciple_gauge_text);
		disciple_gauge = (RelativeLayout) view.findViewById(R.id.safety_disciple_gauge);
		
		family_names_image = (ImageView) view.findViewById(R.id.safety_family_names_image);
		family_names_text = (TextView) view.findViewById(R.id.safety_family_names_text);
		family_names = (RelativeLayout) view.findViewById(R.id.safety_family_names);
	}
	/**
	 * 设置上下左右事件监听
	 */
	private ImageView character_story_image, idiom_story_image, proverbs_image, disciple_gauge_image, family_names_image;
	protected void setListener(View.OnClickListener listener){
		// The focus links form two rows: character_story, idiom_story and proverbs on top,
		// disciple_gauge and family_names below, with Down and Up moving between the rows.
		character_story.setNextFocusRightId(R.id.safety_idiom_story);
		character_story.setNextFocusDownId(R.id.safety_disciple_gauge);
		
		idiom_story.setNextFocusRightId(R.id.safety_proverbs);
		idiom_story.setNextFocusDownId(R.id.safety_disciple_gauge);
		idiom_story.setNextFocusLeftId(R.id.safety_character_story);
		
		proverbs.setNextFocusDownId(R.id.safety_family_names);
		proverbs.setNextFocusLeftId(R.id.safety_idiom_story);
		
		disciple_gauge.setNextFocusRightId(R.id.safety_family_names);
		disciple_gauge.setNextFocusUpId(R.id.safety_idiom_story);
		
		family_names.setNextFocusUpId(R.id.safety_proverbs);
		family_names.setNextFocusLeftId(R.id.safety_disciple_gauge);
		
		character_story.setOnClickListener(listener);
		proverbs.setOnClickListener(listener);
		idiom_story.setOnClickListener(listener);
		disciple_gauge.setOnClickListener(listener);
		family_names.setOnClickListener(listener);
	}
	
	@Override
	public void onClick(View v) {
		// A new intent is built on every click, and the cast requires the host activity to be an
		// InfantIntelligenceActivity, otherwise it throws ClassCastException.
		intent = new Intent(getActivity(), CourseDetailSingleActivity.class);
		infant = (InfantIntelligenceActivity)getActivity();
		intent.putExtra("moduleId", infant.moduleId);
		switch(v.getId()){
		case R.id.safety_character_story:
			text = character_story_text.getText().toString();
			// The tag is the course id that the handler sets; if the tile is clicked before the
			// data arrives, the tag is null and so is the courseId extra.
			id = (String) character_story_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.safety_idiom_story:
			text = idiom_story_text.getText().toString();
			id = (String) idiom_story_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.safety_proverbs:
			text = proverbs_text.getText().toString();
			id = (String) proverbs_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.safety_disciple_gauge:
			text = disciple_gauge_text.getText().toString();
			id = (String) disciple_gauge_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.safety_family_names:
			text = family_names_text.getText().toString();
			id = (String) family_names_text.getTag();
			intent.putExtra("courseId", id);
			intent.putExtra("title", text);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		}
	}
	
	/**
	 * 初始化的时候获取焦点
	 */
	@Override
	public void requestInitFocus() {
		super.requestInitFocus();
		// Needs findById to have run, since character_story is assigned only there.
		character_story.requestFocus();
	}
	
	/**
	 * 根据上次的焦点下标获取焦点
	 */
	@Override
	public void requestInitLastFocus() {
		super.requestInitLastFocus();
	}
	
	@Override
	public void run() {
		getCourse();
	}
	private void getCourse(){
		try {
			// A TreeMap sends the parameters in key order: categoryid, companyid, nums.
			Map<String, String> map = new TreeMap<String, String>();
			map.put("companyid", "8");
			// Concatenating with "" turns a null category id into the text "null" rather than
			// throwing.
			map.put("categoryid", categoryId + "");
			map.put("nums", ConfigInfo.NUM + "");
			String response = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Course/getCourse",map);
			Message msg = new Message();
			JSONObject object = new JSONObject(response);
			// The server code becomes the message code: 200 is turned into 1 for the success case,
			// and any other code goes to the handler unchanged, so a server code of -1 hides the
			// tiles and an unknown code shows msg as a toast.
			msg.what = object.getInt("code");
			if(msg.what == 200){
				// The course list returned by the parser replaces the field; the handler reads
				// this field on the main thread.
				courseList = Course.getListCourse(response, courseList,categoryId);
				msg.what = 1;
			}
			// If "msg" is missing, getString throws, the JSONException branch sends -2 in its
			// place, and that happens even after a successful parse.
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

	Handler handler = new Handler(){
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
					// Each course goes to the first title it contains, so if two courses match the
					// same title, the later one replaces the tile's text and id.
					for (int i = 0;i<courseList.size(); i++) {
						Course course = courseList.get(i);
						if(course.name.indexOf("平安出行") > -1){
							character_story_image.setImageBitmap(PhoneUtils.readBitMap(getActivity(), 0));
							character_story_text.setText("平安出行");
							character_story_text.setTag(course.id);
						}else if(course.name.indexOf("校园安全") > -1){
							disciple_gauge_image.setImageBitmap(PhoneUtils.readBitMap(getActivity(), 0));
							disciple_gauge_text.setText("校园安全");
							disciple_gauge_text.setTag(course.id);
						}else if(course.name.indexOf("卫生健康") > -1){
							idiom_story_image.setImageBitmap(PhoneUtils.readBitMap(getActivity(), 0));
							idiom_story_text.setText("卫生健康");
							idiom_story_text.setTag(course.id);
						}else if(course.name.indexOf("预防溺水") > -1){
							proverbs_image.setImageBitmap(PhoneUtils.readBitMap(getActivity(), 0));
							proverbs_text.setText("预防溺水");
							proverbs_text.setTag(course.id);
						}else if(course.name.indexOf("逃离火灾") > -1){
							family_names_image.setImageBitmap(PhoneUtils.readBitMap(getActivity(), 0));
							family_names_text.setText("逃离火灾");
							family_names_text.setTag(course.id);
						}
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
			case -1:
				// Hides every tile container and the first label, leaving an empty page.
				character_story.setVisibility(View.GONE);
				character_story_text.setVisibility(View.GONE);
				proverbs.setVisibility(View.GONE);
				idiom_story.setVisibility(View.GONE);
				disciple_gauge.setVisibility(View.GONE);
				family_names.setVisibility(View.GONE);
				break;
			default:
				// Shows the server's message for any unlisted code, and does nothing when the
				// message is missing.
				if(msg.obj != null){
					showToast(msg.obj + "");
				}
				break;
			}
		}
	};
	@Override
	public void onDestroy() {
		// The list is emptied before it is nulled; after this point the handler's case 1 would
		// find no list.
		if(courseList != null){
			courseList.clear();
		}
		categoryId = null;
		courseList = null;
		super.onDestroy();
	}
}
