/*
 * Shows one of three account pages in a two-column grid, chosen by the position that newInstance
 * stores and onCreate reads back. Page 0 builds its rows at once from the signed-in user's details
 * kept by Helper. Other pages start a worker thread. Its getList posts the user id and
 * page-specific fields, turns each returned entry into a row in items, and sends an outcome code
 * to handler. handler updates the list, the empty view or a toast on its own thread. onDestroy
 * drops queued messages.
 */
package com.welsanor.fragment;

import adapter.UserItemAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsanor.view.gelingtv.R;

import config.ConfigInfo;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Helper;
import utils.SendHttpPostUtil;

/**
 * 个人中心的页面：0 用户信息，1 已订购的VIP（首行标签 10/11），2 观看历史（首行标签 20/21）
 */
public class UserPageFragment extends BaseFragment implements Runnable {
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_POSITION = "position";
    private int position;
    private View view;
    private RecyclerView list;
    /**
     * Rows for both paths; getList appends to it and handler hands it to the adapter.
     */
    private List<String> items = new ArrayList<>();

    public static UserPageFragment newInstance(int position) {
        UserPageFragment f = new UserPageFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public String getFragmentName() {
        return this.getClass().getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, as newInstance does; a fragment built another way has none and
        // fails here.
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.user_page_fragment, null);
        list = (RecyclerView) view.findViewById(R.id.user_page_list);
        list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        items.clear(); // the pager makes the view again when the page comes back
        if (position == 0) {
            items.add(getString(R.string.user_name) + Helper.getUsername());
            items.add(getString(R.string.user_phone) + Helper.getPhone());
            items.add(getString(R.string.user_email) + Helper.getEmail());
            items.add(getString(R.string.user_integral) + Helper.getIntegral());
            // Passes -1 where the list pages pass position * 10 (10 or 20) as the adapter's last
            // argument.
            list.setAdapter(new UserItemAdapter(getActivity(), items, -1));
        } else {
            // The view is returned empty; rows appear only when handler receives code 1.
            new Thread(this).start();
        }
        return view;
    }

    private void getList() {
        try {
            Map<String, String> map = new TreeMap<>();
            map.put("uid", Helper.getUserId() + "");
            String result;
            // Position 1 asks for VIP orders with a company id; any other position asks for page 1
            // of the history with ConfigInfo.NUM entries, so later history pages are never
            // fetched.
            if (position == 1) {
                map.put("companyid", "8");
                result = SendHttpPostUtil.postBody(ConfigInfo.GET_VIP_LIST_ORDER2, map);
            } else {
                map.put("page", "1");
                map.put("nums", ConfigInfo.NUM + "");
                result = SendHttpPostUtil.postBody(ConfigInfo.GET_RECORD_LIST2, map);
            }
            Message msg = new Message();
            JSONObject object = new JSONObject(result);
            msg.what = object.getInt("code");
            // Only a server code of 200 has a lists array to read.
            if (msg.what == 200) {
                JSONArray array = object.getJSONArray("lists");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Row text is the name, then, if orderTime is not null, two spaces, the
                    // validity label, a full-width colon and the time; name A with orderTime T
                    // gives "A  <label>：T".
                    items.add(item.getString("name") + (item.isNull("orderTime") ? ""
                            : "  " + getString(R.string.term_of_validity) + "：" + item.getString("orderTime")));
                }
                // Remaps 200 to 1 (rows) or -1 (none), so the default branch only sees other
                // server codes.
                msg.what = items.size() > 0 ? 1 : -1;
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
    }

    @Override
    public void run() {
        getList();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getString and showToast need an attached activity, so results arriving after detach
            // are dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    list.setAdapter(new UserItemAdapter(getActivity(), items, position * 10));
                    break;
                case -1://没有数据的
                    list.setVisibility(View.GONE);
                    // Position 1 shows the no-orders view, any other position the no-records view.
                    view.findViewById(position == 1 ? R.id.no_data_order : R.id.no_data_record).setVisibility(View.VISIBLE);
                    break;
                case -2:
                    showToast(getString(R.string.data_exception));
                    break;
                case -3:
                    showToast(getString(R.string.network_anomaly));
                    break;
                default:
                    // JSONObject.getString turns a JSON null into the text "null", so that text is
                    // filtered as well as a null object.
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast(msg.obj + "");
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
