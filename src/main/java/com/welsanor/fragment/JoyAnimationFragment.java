/*
 * Loads one category's courses over HTTP on a background thread and shows them in a horizontal
 * two-row grid on a TV screen. onCreate reads the category id and position from the arguments.
 * onActivityCreated builds the grid, then starts a thread whose run calls getCourse. getCourse
 * sends a result code to the Handler, which runs on the main thread and either builds the adapter
 * from joys or shows a toast. Clicking an item opens a detail screen with that item's id and name,
 * plus the module id read from the host activity.
 */
package com.welsanor.fragment;

import adapter.JoyAnimationAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsanor.view.gelingtv.CourseDetailSingleActivity;
import com.welsanor.view.gelingtv.InfantIntelligenceActivity;
import com.welsanor.view.gelingtv.R;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.velrevex.tv.greendao.bean.BaseModel;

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
 * Runnable supplies the body of the worker thread started in onActivityCreated.
 */
public class JoyAnimationFragment extends BaseFragment implements View.OnClickListener, RecyclerViewTV.OnItemListener,
        RecyclerViewTV.OnItemClickListener, Runnable {

    private static final String ARG_POSITION = "position";
    private View view;
    private GeneralAdapter sGeneralAdapter;
    /**
     * Shared by two threads: getCourse replaces it on the worker thread before it sends code 1,
     * and the Handler and onItemClick read it on the main thread.
     */
    private List<BaseModel> joys;
    private JoyAnimationAdapter anmiAdapter;
    private RecyclerViewTV mRecyclerView;
    private GridLayoutManagerTV gridLayoutManager;
    private Intent intent;
    private String categoryId;
    private int fragmentNUm;
    /**
     * Set on each item click by casting the host activity, so the fragment must be hosted by
     * InfantIntelligenceActivity.
     */
    InfantIntelligenceActivity infant;

    @Override
    public String getFragmentName() {
        return this.getClass().getName();
    }

    /**
     * Stores the position and id under the keys that onCreate reads; the context argument is not
     * kept.
     */
    public static JoyAnimationFragment newInstance(Context context, int position,String id) {
        JoyAnimationFragment f = new JoyAnimationFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString("id", id);
        f.setArguments(b);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.joy_animation_fragment, null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        joys =new ArrayList<>();
        categoryId = getArguments().getString("id");
        fragmentNUm = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
            findById();
            setListener(this);
            // The request starts only after the grid and its listeners exist, so code 1 can attach
            // the adapter to mRecyclerView.
            new Thread(this).start();
    }
    private void findById() {
        mRecyclerView = (RecyclerViewTV)view.findViewById(R.id.joy_anim);
        // With horizontal orientation the span count of 2 is the number of rows, and items fill
        // columns of two; for example, 5 items make 3 columns.
        gridLayoutManager = new GridLayoutManagerTV(getActivity(), 2);

        gridLayoutManager.setOrientation(GridLayoutManagerTV.HORIZONTAL);
        gridLayoutManager.supportsPredictiveItemAnimations();
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    protected void setListener(View.OnClickListener listener){
        mRecyclerView.setOnItemListener(this);
        mRecyclerView.setOnItemClickListener(this);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setSelectedItemAtCentered(true);
    }
    @Override
    public void onClick(View v) {
    }

    /**
     *  内容区域，第1个获取焦点
     */
    @Override
    public void requestInitFocus() {
        super.requestInitFocus();
        // When the content area is entered, focus goes to the grid.
        mRecyclerView.requestFocus();
    }

    @Override
    public void requestInitLastFocus() {
        super.requestInitLastFocus();
    }
    @Override
    public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {

    }

    @Override
    public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {

    }

    @Override
    public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {

    }

    /**
     * position indexes joys; it lines up with the grid because the adapter in code 1 is built from
     * this same list.
     */
    @Override
    public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
        intent = new Intent(getActivity(), CourseDetailSingleActivity.class);
        infant = (InfantIntelligenceActivity)getActivity();
        intent.putExtra("moduleId", infant.moduleId);
        // joys is null after onDestroy, so a late click does nothing.
        if(joys != null) {
            BaseModel baseModel = joys.get(position);
            if (baseModel != null) {
                intent.putExtra("courseId", baseModel.id);
                intent.putExtra("title", baseModel.name);
                PhoneUtils.startActivity(getActivity(), intent);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible with an empty list, code -1 shows the no-data
        // toast. The list stays empty until getCourse succeeds, so the toast also appears while
        // the request is still pending.
        if (isVisibleToUser) {
            if(joys  != null && joys.size() == 0)
                handler.sendEmptyMessage(-1);
        }
    }

    @Override
    public void run() {
        getCourse();
    }

    private void getCourse() {
        try {
            // TreeMap keeps the parameters sorted by key: categoryid, companyid, nums.
            Map<String, String> map = new TreeMap<>();
            map.put("companyid", "8");
            // Concatenating with "" sends the text "null" when no id was given.
            map.put("categoryid", ""+categoryId);
            map.put("nums", ""+ConfigInfo.NUM);
            // postBody blocks until the reply arrives, which is why getCourse runs on the worker
            // thread and not on the main thread.
            String str = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Course/getCourse", map);// 执行请求操作，并拿到结果（同步阻塞）
            Message message = new Message();
            JSONObject jsonObject = new JSONObject(str);
            // The server code becomes message.what. Code 200 is changed to 1 after parsing; any
            // other code, for example 500, reaches the Handler's default case, which shows the
            // message text.
            message.what = jsonObject.getInt("code");
            if (message.what == 200) {
                // getListBaseModel receives the current list, and whatever it returns replaces
                // joys before the message is sent.
                joys = BaseModel.getListBaseModel(str, joys);
                message.what = 1;
            }
            // getString throws if "msg" is missing, even after a 200 code. In that case the catch
            // below sends -2 in place of the pending message.
            message.obj = jsonObject.getString("msg");
            handler.sendMessage(message);// 结果返回
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = -3;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = -2;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = -3;
            handler.sendMessage(message);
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
                case 1:
                    // A new adapter is built on each success from the current joys, with a tag
                    // made of the class name and position.
                    anmiAdapter = new JoyAnimationAdapter(getActivity(),joys,"JoyAnimationFragment"+fragmentNUm);
                    sGeneralAdapter = new GeneralAdapter(anmiAdapter);
                    mRecyclerView.setAdapter(sGeneralAdapter);
                    break;
                case -3:
                    showToast(getActivity().getString(R.string.network_anomaly));
                    break;
                case -2:
                    showToast(getActivity().getString(R.string.data_exception));
                    break;
                case -1:
                    showToast(getActivity().getString(R.string.no_data));
                    break;
                default:
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast("" + msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // The list is cleared and then dropped, which is what makes the null checks in onItemClick
        // and setUserVisibleHint pass harmlessly afterwards.
        if (joys != null) {
            joys.clear();
        }
        categoryId = null;
        joys = null;
        super.onDestroy();
    }
}
