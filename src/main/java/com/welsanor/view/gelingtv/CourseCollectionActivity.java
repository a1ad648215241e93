/*
 * Pages through the user's saved courses in a two-column grid and opens a course's detail screen
 * when an entry is clicked. onCreate binds the views, shows a loading dialog and starts a worker
 * thread. Its getCollection posts the user id and current page, swaps in new names and ids, and
 * sends an outcome code to handler. On its own thread, handler rebuilds the adapter, page counter
 * and arrow visibility. The arrow clicks change page and start another fetch. names and ids are
 * index-aligned, so grid entry i opens ids[i].
 */
package com.welsanor.view.gelingtv;

import adapter.UserItemAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import c_interface.MyOnClickListener;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Helper;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

/**
 * 我的收藏：收藏的课程分页显示，点击打开课程详情
 */
public class CourseCollectionActivity extends BaseActivity implements Runnable {

    /**
     * page is 1-based. pageCount starts at 1, which blocks both arrows until a response supplies
     * "pages".
     */
    private int page = 1, pageCount = 1;

    /**
     * Parallel lists, replaced whole on each successful fetch rather than changed in place.
     */
    private List<String> names = new ArrayList<>(), ids = new ArrayList<>();

    private RecyclerView mRecyclerView;

    private TextView total_page;

    private View no_data, left_icon, right_icon;

    private ProgressDialog progressDialog = new ProgressDialog();

    private MyOnClickListener courseListener = new MyOnClickListener() {
        @Override
        public void OnClick(View view, View otherView, int position) {
            // Skips a position past the current ids, for example a click from an adapter built for
            // a longer earlier page.
            if (ids.size() > position) {
                intent = new Intent(CourseCollectionActivity.this, CourseDetailSingleActivity.class);
                intent.putExtra("courseId", ids.get(position));
                PhoneUtils.startActivity(CourseCollectionActivity.this, intent);
            }
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    UserItemAdapter adapter = new UserItemAdapter(CourseCollectionActivity.this, names, -1);
                    adapter.setOnClickListener(courseListener);
                    mRecyclerView.setAdapter(adapter);
                    // For page 2 of 5 this shows "2/5" with both arrows visible; on page 5 the
                    // right arrow is hidden.
                    total_page.setText(page + "/" + pageCount);
                    left_icon.setVisibility(page > 1 ? View.VISIBLE : View.INVISIBLE);
                    right_icon.setVisibility(page < pageCount ? View.VISIBLE : View.INVISIBLE);
                    break;
                case -1://没有数据的
                    no_data.setVisibility(View.VISIBLE);
                    // Focuses the empty view so a remote can reach it; clicking it closes the
                    // screen.
                    no_data.requestFocus();
                    break;
                case -2://解析异常
                    showToast(getString(R.string.data_exception));
                    break;
                case -3://网络异常
                    showToast(getString(R.string.network_anomaly));
                    break;
                default:
                    // Non-200 server codes show the server's msg unless it is null or the text
                    // "null".
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast(msg.obj + "");
                    }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_collection_layout);
        // Views must be bound before initData starts the fetch, because handler writes to them.
        findById();
        initData();
    }

    private void initData() {
        // The dialog is shown only here; page turns start the thread without it, while
        // getCollection still calls destroy each time.
        progressDialog.showDialog(this, getString(R.string.loading));
        new Thread(this).start();
    }

    @Override
    protected void findById() {
        // The base call wires the back layout to onClick.
        super.findById();
        mRecyclerView = (RecyclerView) findViewById(R.id.collection_list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        total_page = (TextView) findViewById(R.id.total_page);
        no_data = findViewById(R.id.no_data_collection);
        left_icon = findViewById(R.id.left_collection_icon);
        right_icon = findViewById(R.id.right_collection_icon);
        no_data.setOnClickListener(this);
        left_icon.setOnClickListener(this);
        right_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.no_data_collection:
                finish();
                break;
            case R.id.left_collection_icon:
                // page changes before the thread starts so the new fetch reads it; at the first or
                // last page the click does nothing.
                if (page > 1) {
                    page--;
                    new Thread(this).start();
                }
                break;
            case R.id.right_collection_icon:
                if (page < pageCount) {
                    page++;
                    new Thread(this).start();
                }
                break;
        }
    }

    /**
     * synchronized on the activity, so fetches from quick arrow presses run one after another
     * instead of at the same time.
     */
    private synchronized void getCollection() {
        try {
            Map<String, String> map = new TreeMap<>();
            map.put("uid", Helper.getUserId() + "");
            map.put("companyid", "8");
            map.put("page", page + "");
            map.put("nums", ConfigInfo.NUM1 + "");
            String result = SendHttpPostUtil.postBody(ConfigInfo.COLLECTION2, map);
            Message msg = new Message();
            JSONObject object = new JSONObject(result);
            msg.what = object.getInt("code");
            if (msg.what == 200) {
                // pageCount is set before handler runs, so the arrows reflect the new total.
                pageCount = object.getInt("pages");
                JSONArray array = object.getJSONArray("lists");
                // Built in locals and assigned only after the whole array parsed, so a parse error
                // leaves the previous page's lists untouched.
                List<String> _names = new ArrayList<>(), _ids = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    _ids.add(array.getJSONObject(i).getString("id"));
                    _names.add(array.getJSONObject(i).getString("name"));
                }
                names = _names;
                ids = _ids;
                msg.what = ids.size() > 0 ? 1 : -1;
            }
            msg.obj = object.getString("msg");
            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-3);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-2);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-3);
        }
        // Reached after success and after every caught exception, so the dialog is closed whatever
        // the outcome.
        progressDialog.destroy();
    }

    @Override
    public void run() {
        getCollection();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
