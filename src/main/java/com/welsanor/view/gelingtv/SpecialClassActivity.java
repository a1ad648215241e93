/*
 * Shows a left column of categories and a right four-column grid of courses for the module passed
 * in the "moduleId" extra. Every load runs on a new worker thread through run(), which picks a
 * loader by the shared runType field. Each loader posts a Message whose what code drives the
 * main-thread handler. Code 1 builds the left list and at once starts the course load for the
 * first entry, and code 3 rebuilds the grid. Modules 4 and 5 build the left list locally and fetch
 * courses by tagId through getCategory, while the other modules fetch categories and then fetch
 * courses by categoryid through getCourse.
 */
package com.welsanor.view.gelingtv;

import adapter.LeftTagAdapter;
import adapter.SpecialClassAdapter;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import c_interface.OnClickListener;

import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;
import com.velrevex.tv.greendao.bean.Course;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.Category;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ConvertToUtils;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;
import utils.SpaceItemDecoration;

import widget.FocusLayout;
import widget.FocusRelativeLayout;

/**
 * 专题课程列表：左侧分类栏 + 右侧课程网格
 */
public class SpecialClassActivity extends BaseActivity implements RecyclerViewTV.OnItemListener,RecyclerViewTV.OnItemClickListener,ViewTreeObserver.OnGlobalFocusChangeListener,Runnable{

	private GridLayoutManagerTV gLayoutManager;//主要显示
	private LinearLayoutManager layoutManager;//侧滚栏
	private RecyclerViewTV leftTagList;
	private RelativeLayout layout;
	private MainUpView mainUpView1;
	/**
	 * Left-column entries: built locally by getVipLists for modules 4 and 5, otherwise filled from
	 * the server reply. Set to null in finish.
	 */
	private List<Category> list;
	/**
	 * Courses bound to the grid. A successful load replaces the whole reference, which is why
	 * newAdapter builds a new adapter rather than notifying the old one.
	 */
	private List<Course> listCourse;
	private SpecialClassAdapter specialClassAdapter;
	private GeneralAdapter leftGeneralAdapter;
	private GeneralAdapter sGeneralAdapter;
	private LeftTagAdapter leftTagAdapter;
	private RecyclerViewTV sRecyclerView;
	private ImageView course_icon;
	/**
	 * Read from the intent with a default of 0. Values 2 to 5 set the header icon, and 4 and 5
	 * also select the tag-based flow.
	 */
	private int moduleId;
	private RecyclerViewBridge mRecyclerViewBridge;
	private String categoryid;
	/**
	 * The item the bridge last framed. onItemPreSelected unfocuses it, and onGlobalFocusChanged
	 * clears it when focus returns to a FocusLayout.
	 */
	private View oldView;
	/**
	 * Index of the left entry whose courses are shown. Clicks on this index are ignored, and the
	 * left-key handler uses it to pick which left child gets focus.
	 */
	private int mPosition=0;
	/**
	 * True only for module 3. It is forwarded to whichever activity onItemClick opens.
	 */
	private boolean isZhT=false;
	/**
	 * Selects the loader in run(): 1 calls getCategory, 2 calls getCourse and 4 calls getTag. It
	 * is written on the main thread before each thread start and read on the worker.
	 */
	private int runType=1;
	private String tagId;//标签分类ID
	private ProgressDialog progressDialog = new ProgressDialog();
	/**
	 * First grid child given focus. While it is non-null, setFocusView schedules nothing, so
	 * auto-focus happens only until a child has been captured.
	 */
	View view=null;
	/**
	 * Created on the main thread, so every message is handled there. Each case first closes the
	 * loading dialog. Loaders remap server code 200 to 1 or 3, so any other server code falls to
	 * default.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.destroy();
			switch (msg.what) {
			case -3:// 网络异常
				showToast(getString(R.string.network_anomaly));
				mIsRefreshing = false;
				break;
			case -2:// 数据异常
				showToast(getString(R.string.data_exception));
				mIsRefreshing = false;
				break;
			case -1:
				newAdapter();
				mIsRefreshing = false;
				break;
			case 1:
				try {
					leftTagList.setLayoutManager(layoutManager);
					leftTagAdapter=new LeftTagAdapter(getBaseContext(), list);
					leftTagAdapter.setOnClickListener(clickListener);
					leftGeneralAdapter=new GeneralAdapter(leftTagAdapter);
					leftTagList.setAdapter(leftGeneralAdapter);
					leftGeneralAdapter.notifyDataSetChanged();
					switchNoDrawBridgeVersion();
					 // Same split as in clickListener: modules 4 and 5 load courses by tagId
					 // through getCategory (runType 1), the others load them by categoryid through
					 // getCourse (runType 2).
					 if(moduleId !=4 && moduleId !=5){
						runType=2;
						// On an empty list, get(0) throws before any load starts, and the catch
						// below leaves the grid empty.
						categoryid=list.get(0).id;
					}else{
						tagId=list.get(0).id;
						runType=1;
					}
					// Set before the worker starts so left-list clicks are ignored until code 3 or
					// a failure case clears it.
					mIsRefreshing = true;
					progressDialog.showDialog(SpecialClassActivity.this,getString(R.string.loading));
					new Thread(SpecialClassActivity.this).start();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				// Marks the first entry as shown, so a click on index 0 does not reload it.
				mPosition=0;
				break;
			case 3:
				newAdapter();
				specialClassAdapter.setShow(true);
				setFocusView();
				mIsRefreshing = false;
				break;
			default:
				// Any server code other than 200 shows the server's msg text, unless that text is
				// the literal string "null".
				if (msg.obj != null && !"null".equals(msg.obj)) {
					showToast(msg.obj+"");
				}
				mIsRefreshing = false;
				break;
			}
		}
	};
	
	/**
	 * Receives clicks from LeftTagAdapter. It switches the grid to the clicked category or tag and
	 * starts a new load.
	 */
	private OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void OnClick(View v, int position) {
			
			// Ignored while a load is in flight, for the entry already shown, or for an
			// out-of-range position. mIsRefreshing is cleared by every handler case that ends a load.
			if ((list == null) || (position >= list.size()) || (position == mPosition)|| mIsRefreshing) {
				return;
			}
			
			try {
				mIsRefreshing = true;
				
				mPosition = position;
				// The grid is emptied until the worker's new list arrives with message 3.
				listCourse.clear();
				if (sGeneralAdapter != null) {
					sGeneralAdapter.notifyDataSetChanged();
				}
				progressDialog.showDialog(SpecialClassActivity.this,getString(R.string.loading));
				
				if(moduleId !=4 && moduleId !=5){
					runType=2;
					categoryid=list.get(position).id;
					new Thread(SpecialClassActivity.this).start();
				}else{
					tagId=list.get(position).id;
					runType=1;
					new Thread(SpecialClassActivity.this).start();
				}
				
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_class_layout);
		findById();
		setListener();
		initData();
	}

	/**
	 * Both lists are allocated before any loader or handler case touches them, since those code
	 * paths assume they are non-null.
	 */
	private void initData() {
		list= new ArrayList<Category>();
		listCourse=new ArrayList<>();
		moduleId=getIntent().getIntExtra("moduleId", 0);
		
		// Modules 2 to 5 set the same header image. Only module 3 marks the flow with isZhT.
		switch (moduleId) {
		case 2:
			course_icon.setImageBitmap(PhoneUtils.readBitMap(this, 0));
			isZhT=false;
			break;
		case 3:
			course_icon.setImageBitmap(PhoneUtils.readBitMap(this, 0));
			isZhT=true;
			break;
		case 4:
			course_icon.setImageBitmap(PhoneUtils.readBitMap(this, 0));
			isZhT=false;
			break;
		case 5:
			course_icon.setImageBitmap(PhoneUtils.readBitMap(this, 0));
			isZhT=false;
			break;

		default:
			break;
		}
		
		// Modules 4 and 5 skip the network for the left column. For the others, runType 1 with
		// tagId still null makes getCategory fetch categories rather than courses.
		if (moduleId == 4 || moduleId == 5) {
			getVipLists();
		}else{
			progressDialog.showDialog(SpecialClassActivity.this,getString(R.string.loading));
			runType=1;
			new Thread(SpecialClassActivity.this).start();
		}
		
	}
	
	/**
	 * Builds the left column in a fixed order. Module 4: "1" and "2" are added, "3" is inserted at
	 * the front, then "4" is appended, giving [3,1,2,4]. Module 5: "3" is skipped, giving [1,2,4],
	 * and the block below inserts "5" at index 2, giving [1,2,5,4]. Posting code 1 then lets the
	 * handler bind the list and load the first entry.
	 */
	private void getVipLists(){
		for (int i = 0; i < 4; i++) {
			Category item = new Category();
			switch (i) {
			case 0:
				item.id = "1";
				item.name = getString(R.string.micro_class);
				list.add(item);	
				break;
			case 1:
				item.id = "2";
				item.name = getString(R.string.simultaneous_transcription);
				list.add(item);	
				break;
			case 2:
				item.id = "3";
				item.name = getString(R.string.champion_classroom);
				if (moduleId == 4) {
					list.add(0, item);	
				}				
				break;
			case 3:
				item.id = "4";
				item.name = getString(R.string.comprehensive_development);
				list.add(item);	
				break;
			default:
				break;
			}
		}			

		//模块5额外插入一个分类
		if (moduleId == 5) {
			Category item = new Category();
			item.id = "5";
			item.name = getString(R.string.wonderful_solution);
			list.add(2, item);
		}
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * Both RecyclerViews are made non-focusable so their child items take focus. The
	 * LinearLayoutManager created here is the one the handler re-attaches in case 1.
	 */
	private void setListener(){
		sRecyclerView.setNextFocusDownId(R.id.home);
		sRecyclerView.setFocusable(false);
		sRecyclerView.setOnItemListener(this);
		sRecyclerView.setSelectedItemAtCentered(true);
		sRecyclerView.setOnItemClickListener(this);
		sRecyclerView.setOnTouchListener(onTouchListener);
		
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		leftTagList.setLayoutManager(layoutManager);
		leftTagList.setOnTouchListener(onTouchListener);
		leftTagList.setOnItemClickListener(this);
		leftTagList.setFocusable(false);
		
		// Every focus change under the root layout goes to onGlobalFocusChanged, which moves the
		// highlight frame.
		layout.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
	}
	
	@Override
	protected void findById() {
		super.findById();
		course_icon=(ImageView) findViewById(R.id.course_icon);
		leftTagList=(RecyclerViewTV) findViewById(R.id.left_list);
		sRecyclerView=(RecyclerViewTV) findViewById(R.id.special_class_list);
		layout=(RelativeLayout) findViewById(R.id.layout);
		mainUpView1=(MainUpView)findViewById(R.id.mainUpView1);
		// Vertical spacing of 26 dip between left entries, converted to pixels for this screen.
		leftTagList.addItemDecoration(new SpaceItemDecoration(ConvertToUtils.convertPxOrDip(this, 26), 1));
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	/**
	 * Runs on the worker thread. Parameters go into a TreeMap, so they are held in key order. On
	 * code 200, the reply is parsed into a new list that replaces listCourse, and what becomes 3.
	 * Any other code is passed through unchanged with the server's msg text. A timeout or any
	 * other exception maps to -3 and a JSON parse failure maps to -2.
	 */
	private void getCourse(){
		  
		   try {	
		       Map<String, String> params = new TreeMap<String, String>();
		       params.put("companyid","8");
			   params.put("categoryid",categoryid+"");
			   params.put("nums",ConfigInfo.NUM+"");
		       String respose=SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Course/getCourse", params);
		       Message msg = new Message();
			   JSONObject object = new JSONObject(respose);
			   msg.what = object.getInt("code");
			   if (msg.what == 200) {
			        // This assignment happens on the worker thread, and the handler's newAdapter
			        // reads the field after message 3 arrives.
			        listCourse = Course.getListCourse(respose, new ArrayList<Course>(),categoryid);
			        msg.what=3;
			    }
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
			  }catch(Exception e){
				  e.printStackTrace();
				  Message msg = new Message();
				  msg.what = -3;
				  handler.sendMessage(msg);
			  }
			 progressDialog.destroy();
	}
	
	/**
	 * Same request, reply and error-code pattern as getCourse, but it fetches tags. It stores the
	 * parser's result in list and maps success to code 1, so the handler rebuilds the left column.
	 */
	private void getTag(){//获取标签
		    try {
		       Map<String, String> params = new TreeMap<String, String>();
		       params.put("companyid","8");
		       params.put("nums",ConfigInfo.NUM+"");
		       String respose=SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Category/getTag", params);
		       Message msg = new Message();
		       JSONObject object = new JSONObject(respose);
		       msg.what = object.getInt("code");
		       if (msg.what == 200) {
		            list = Category.getListCategory(respose, list);
					msg.what = 1;
					}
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
		      }catch(Exception e){
		    	  e.printStackTrace();
		    	  Message msg = new Message();
			      msg.what = -3;
			      handler.sendMessage(msg);
		      }
	}
	
	/**
	 * The focus request is delayed by ConfigInfo.POST_DELAYED_TIME so the grid has laid out its
	 * children before getChildAt(0). With an empty course list, nothing is focused.
	 */
	private void setFocusView() {
		if (view == null) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (listCourse != null && listCourse.size() > 0) {
						view = sRecyclerView.getChildAt(0);
						if (view != null) {
							view.requestFocus();	
						}
					}
				}
			}, ConfigInfo.POST_DELAYED_TIME);
		}
	}
	
	/**
	 * A new layout manager and adapter pair is created for each load because listCourse is a new
	 * object each time. The four columns here are what the left-key handler assumes with mIndex %
	 * 4.
	 */
	private void newAdapter() {
		try {
			gLayoutManager = new GridLayoutManagerTV(this, 4);
			gLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			sRecyclerView.setLayoutManager(gLayoutManager);
			
			specialClassAdapter= new SpecialClassAdapter(this, listCourse,moduleId);
			sGeneralAdapter = new GeneralAdapter(specialClassAdapter);
			sRecyclerView.setAdapter(sGeneralAdapter);
			if (sGeneralAdapter != null) {
				sGeneralAdapter.notifyDataSetChanged();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning true consumes the key. Returning false lets the default focus search move focus.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if(list != null && list.size() > 0){
				// A focused left entry whose tag is 0 swallows UP, so focus cannot leave the top
				// of the column.
				if (getCurrentFocus() instanceof FocusLayout && getCurrentFocus().getTag() != null) {
					if (((Integer) getCurrentFocus().getTag()).intValue() == 0) {//第一项时拦截上键
						return true;
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Grid items are FocusRelativeLayout views tagged with their index. Indices 0, 4, 8
			// and so on are first-column cells, and LEFT from these moves focus to the selected
			// left entry.
			if (getCurrentFocus() != null && getCurrentFocus() instanceof FocusRelativeLayout && getCurrentFocus().getTag() != null) {
				int mIndex = (Integer) getCurrentFocus().getTag();
				if(mIndex > -1 && mIndex%4 == 0) {
					View view=null;
					// Example: with 6 entries and mPosition 4, child 3 is focused. With mPosition
					// 2, or with 5 or fewer entries, child mPosition is focused.
					if(list.size()>5){
						if (mPosition>2) {
							view =leftTagList.getChildAt(mPosition-1);
						}else {
							view =leftTagList.getChildAt(mPosition);
						}
						
					}else{
						view =leftTagList.getChildAt(mPosition);
					}
					if (view != null) {
						view.requestFocus();
					}
					return true;
				}
				return false;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// RIGHT from a left entry jumps to the first visible grid child, but only when courses
			// are loaded.
			if(listCourse != null && listCourse.size() > 0){
				if (getCurrentFocus() instanceof FocusLayout) {
					View chidView = sRecyclerView.getChildAt(0);
					if (chidView != null) {
						chidView.requestFocus();
					}
					return true;
				}
			}
			break;
		}
		return false;
	}
	
	
	/**
	 * 设置焦点框的绘制
	 */
	private void switchNoDrawBridgeVersion() {
		mainUpView1.setEffectBridge(new RecyclerViewBridge());
		mRecyclerViewBridge = (RecyclerViewBridge) mainUpView1.getEffectBridge();
		mRecyclerViewBridge.setUpRectResource(R.drawable.item_shadow_v1);
		float density = metric.density;
		RectF  mRectF ;
		if (!PhoneUtils.getVendor().equals("Huawei")) {
			mRectF  = new RectF(getDimension(R.dimen.x45)*density,
					getDimension(R.dimen.x42)*density,
					getDimension(R.dimen.x45)*density,
					getDimension(R.dimen.x39)*density);
		}else{
			mRectF  = new RectF(getDimension(R.dimen.x28)*density, 
								getDimension(R.dimen.x27)*density, 
								getDimension(R.dimen.x29)*density, 
								getDimension(R.dimen.x25)*density);
		}
		mRecyclerViewBridge.setDrawUpRectPadding(mRectF);
	}
	
	
	/**
	 * Pending messages and the delayed focus runnable are removed first, so no handler case runs
	 * after the lists are cleared and set to null.
	 */
	@Override
	public void finish() {
		handler.removeCallbacksAndMessages(null);
		if (list != null) {
			list.clear();
		}
		if (listCourse != null) {
			listCourse.clear();
		}
		specialClassAdapter=null;
		sGeneralAdapter=null;
		listCourse = null;
		list = null;
		super.finish();
	}

	/**
	 * Runs before a new grid item is selected and removes the frame from the previously framed
	 * item.
	 */
	@Override
	public void onItemPreSelected(RecyclerViewTV parent, View itemView,
			int position) {
		if (mRecyclerViewBridge != null) {
			mRecyclerViewBridge.setUnFocusView(oldView);
		}
	}

	@Override
	public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
		if (mRecyclerViewBridge != null) {
			mRecyclerViewBridge.setFocusView(itemView, 1.0f);
			oldView = itemView;
		}
	}

	@Override
	public void onReviseFocusFollow(RecyclerViewTV parent, View itemView,
			int position) {
		if (mRecyclerViewBridge != null) {
			mRecyclerViewBridge.setFocusView(itemView, 1.0f);
			oldView = itemView;
		}
	}

	/**
	 * Both RecyclerViews use this listener, but only the grid's id is handled. Left-column clicks
	 * go through clickListener instead. intent is an inherited field, not a local variable.
	 */
	@Override
	public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
		switch (parent.getId()) {
		case R.id.special_class_list:
			
			Course item =listCourse.get(position);
			// Modules 2, 4 and 5 open PrimarySchoolActivity, passing the course id as
			// "categoryId". The others open CourseDetailSingleActivity with "courseId".
			if (moduleId == 4 || moduleId == 5||moduleId == 2) {
				intent = new Intent(this, PrimarySchoolActivity.class);
				intent.putExtra("categoryId", item.id);
				intent.putExtra("bgUrl", item.bgUrl);
				intent.putExtra("isZhT", isZhT);
			}else{
				intent = new Intent(this, CourseDetailSingleActivity.class);
				intent.putExtra("courseId", item.id);
				intent.putExtra("title", item.name);
				intent.putExtra("isZhT", isZhT);
			}
			intent.putExtra("moduleId", moduleId);
			PhoneUtils.startActivity(this,intent);
			break;
		}
	}

	/**
	 * Focus on anything other than a FocusLayout (a left entry) makes the MainUpView frame follow
	 * the new view, which is brought to the front. Focus on a FocusLayout, or loss of focus,
	 * clears oldView, unframes the old view and calls setVisibleWidget(true).
	 */
	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		if(newFocus != null && !(newFocus instanceof FocusLayout)) {
			if (mRecyclerViewBridge != null) {
				mRecyclerViewBridge.setVisibleWidget(false);
				oldView = newFocus;
				mainUpView1.setFocusView(newFocus, oldFocus, 1.0f);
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
	
	/**
	 * Serves two purposes, chosen by tagId. When tagId is set, the request carries "tagid" and a
	 * 200 reply is parsed as courses (code 3) with a null category. Otherwise a 200 reply is
	 * parsed into categories (code 1). Failures map to -3 or -2 as in getCourse.
	 */
	private void getCategory(){
		  
		   try {
			  
		       Map<String, String> params = new TreeMap<String, String>();
		       params.put("companyid","8");
			   params.put("moduleid",moduleId+"");
			   if(tagId!=null && !"".equals(tagId)){
				   params.put("tagid",tagId);
			   }
			   params.put("nums",ConfigInfo.NUM+"");
		      
		       String respose=SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Category/getCategory", params);
		       Message msg = new Message();
			   JSONObject object = new JSONObject(respose);
			   msg.what = object.getInt("code");
			   if (msg.what == 200) {
				    if(tagId!=null && !"".equals(tagId)){
				    	listCourse = Course.getListCourse(respose, new ArrayList<Course>(),null);
				    	msg.what=3;
				    }else{
				    	list = Category.getListCategory(respose, list);
				        msg.what = 1;
				    }			       
					}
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
			  }catch(Exception e){
				  e.printStackTrace();
				  Message msg = new Message();
				  msg.what = -3;
				  handler.sendMessage(msg);
			  }
			 progressDialog.destroy();
	}
	
	/**
	 * runType is read when the worker actually starts, so it reflects the value set just before
	 * the thread was started.
	 */
	@Override
	public void run() {
		switch (runType) {
		case 1:
			getCategory();
			break;
		case 2:
			getCourse();
			break;
		case 4:
			getTag();
			break;
		}
	}

	
}
