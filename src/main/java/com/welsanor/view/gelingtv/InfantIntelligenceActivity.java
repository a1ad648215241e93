/*
 * Lists a module's categories on the left and, on the right, the page fragment of the selected
 * category. onCreate starts a worker thread; its getCategory fetches the categories. handler then
 * fills the left list, shows page 0 and, after a delay, focuses the first category. The adapter
 * reports focus or clicks through OnClick. OnClick calls showPage, which hides the current
 * fragment and shows or creates the chosen one, caching it by index in pages. onKeyDown moves
 * remote focus: right enters the page, while up from its tagged first row or left at its left edge
 * returns to the selected category.
 */
package com.welsanor.view.gelingtv;

import adapter.InfantIntelligenceAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import c_interface.MyOnClickListener;

import com.welsanor.fragment.BaseFragment;
import com.welsanor.fragment.ChildrenSongsFragment;
import com.welsanor.fragment.ChineseClassicsFragment;
import com.welsanor.fragment.JoyAnimationFragment;
import com.welsanor.fragment.SafetyKnowledgeFragment;
import com.welsanor.fragment.StoryLodgeFragment;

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

import utils.SendHttpPostUtil;

/**
 * 婴幼儿智能：左侧为模块的分类，右侧为所选分类的页面
 */
public class InfantIntelligenceActivity extends BaseActivity implements MyOnClickListener, Runnable {

    /**
     * 模块ID，页面打开课程详情时带上
     */
    public int moduleId;
    /**
     * Null until getCategory succeeds; OnClick checks this before indexing.
     */
    private List<Category> list;
    private RecyclerView leftList;
    private ViewGroup pageLayout;
    private InfantIntelligenceAdapter adapter;
    private BaseFragment currentFragment;
    /**
     * Fragments by category index; categories with no page type are never stored.
     */
    private SparseArray<BaseFragment> pages = new SparseArray<>();
    /**
     * -1 means nothing shown yet, so the first selection of any index passes OnClick's check.
     */
    private int mPosition = -1;
    private ProgressDialog progressDialog = new ProgressDialog();

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog closes on every outcome before the branch runs.
            progressDialog.destroy();
            switch (msg.what) {
                case 1:// 分类已取得，显示第一个分类的页面
                    adapter = new InfantIntelligenceAdapter(InfantIntelligenceActivity.this, list);
                    adapter.setOnClickListener(InfantIntelligenceActivity.this);
                    leftList.setAdapter(adapter);
                    // Code 1 is sent only for a non-empty list, so index 0 exists.
                    showPage(0);
                    // The delay gives the RecyclerView time to lay out rows; if none exist yet
                    // getChildAt returns null and focus is left alone.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View first = leftList.getChildAt(0);
                            if (first != null) {
                                first.findViewById(R.id.item_children_layout).requestFocus();
                            }
                        }
                    }, ConfigInfo.POST_DELAYED_TIME);
                    break;
                case -1:
                    showToast(getString(R.string.no_data));
                    break;
                case -2:
                    showToast(getString(R.string.data_exception));
                    break;
                case -3:
                    showToast(getString(R.string.network_anomaly));
                    break;
                default:
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast(msg.obj + "");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infant_intelligence_activity);
        // With no extra the module id is 2; it is sent as moduleid in getCategory.
        moduleId = getIntent().getIntExtra("moduleId", 2);
        findById();
        leftList.setLayoutManager(new LinearLayoutManager(this));
        // 选中标记的刷新就地重绑，不做替换动画，焦点留在原条目上
        leftList.setItemAnimator(null);
        progressDialog.showDialog(this, getString(R.string.loading));
        new Thread(this).start();
    }

    @Override
    protected void findById() {
        super.findById();
        leftList = (RecyclerView) findViewById(R.id.infant_list);
        pageLayout = (ViewGroup) findViewById(R.id.infant_page);
    }

    /**
     * 分类获得焦点或被点击：选中它并换上它的页面
     */
    @Override
    public void OnClick(View view, View otherView, int position) {
        // Reselecting the shown category does nothing, and indexes outside the list are ignored.
        if (position != mPosition && list != null && position < list.size()) {
            adapter.setSelected(position);
            showPage(position);
        }
    }

    /**
     * 每个分类的页面只建一次，之后切换时隐藏原页面、显示所选页面，页面的请求和焦点都保留
     */
    private void showPage(int position) {
        mPosition = position;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            // The old page is hidden, not removed, so its state survives for a later show.
            transaction.hide(currentFragment);
        }
        currentFragment = pages.get(position);
        if (currentFragment == null) {
            // newPage can return null; then nothing is added, the right side stays empty, and
            // onKeyDown ignores keys while currentFragment is null.
            currentFragment = newPage(list.get(position), position);
            if (currentFragment != null) {
                pages.put(position, currentFragment);
                transaction.add(R.id.infant_page, currentFragment);
            }
        } else {
            transaction.show(currentFragment);
        }
        // Unlike commit(), this does not throw when the activity's state has already been saved,
        // for example when categories arrive late.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 按分类名称选页面，名称的对应与 InfantIntelligenceAdapter 的图标相同；没有页面的分类返回 null
     */
    private BaseFragment newPage(Category category, int position) {
        // Substring match, checked in this order so the first matching text wins; a name
        // containing the story_lodge text anywhere gets StoryLodgeFragment.
        if (category.name.indexOf(getString(R.string.sinology_classics)) > -1) {
            return ChineseClassicsFragment.newInstance(this, position, category.id);
        } else if (category.name.indexOf(getString(R.string.story_lodge)) > -1) {
            return StoryLodgeFragment.newInstance(this, position, category.id);
        } else if (category.name.indexOf(getString(R.string.nursery_rhymes)) > -1) {
            return ChildrenSongsFragment.newInstance(this, position, category.id);
        } else if (category.name.indexOf(getString(R.string.safety_knowledge)) > -1) {
            return SafetyKnowledgeFragment.newInstance(this, position, category.id);
        } else if (category.name.indexOf(getString(R.string.happy_anime)) > -1) {
            return JoyAnimationFragment.newInstance(this, position, category.id);
        }
        return null;
    }

    /**
     * 右键从分类栏进入页面；页面首行（带页面标签的控件）按上键、或页面最左侧按左键，回到所选分类
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View focus = getCurrentFocus();
        if (focus != null && currentFragment != null) {
            boolean inPage = isInPage(focus);
            // Right from anywhere outside the page hands focus to the page's first control and
            // consumes the key.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !inPage) {
                currentFragment.requestInitFocus();
                return true;
            }
            // For StoryLodgeFragment at index 1 the tag must contain "StoryLodgeFragment1"; an
            // untagged view gives "null". For left, a null or outside next-left view means focus
            // sits at the page's left edge.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP && String.valueOf(focus.getTag()).contains(currentFragment.getClass().getSimpleName() + mPosition))
                    || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && inPage && !isInPage(FocusFinder.getInstance().findNextFocus((ViewGroup) getWindow().getDecorView(), focus, View.FOCUS_LEFT)))) {
                // The selected row may be scrolled out and return null; the key is consumed
                // anyway, so focus stays put.
                View item = leftList.getLayoutManager().findViewByPosition(mPosition);
                if (item != null) {
                    item.findViewById(R.id.item_children_layout).requestFocus();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isInPage(View view) {
        while (view != null) {
            if (view == pageLayout) {
                return true;
            }
            // The top view's parent is not a View, which ends the walk with false.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return false;
    }

    @Override
    public void run() {
        getCategory();
    }

    /**
     * 取模块的分类（工作线程）
     */
    private void getCategory() {
        try {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("companyid", "8");
            params.put("moduleid", moduleId + "");
            params.put("nums", ConfigInfo.NUM + "");
            String respose = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Category/getCategory", params);
            Message msg = new Message();
            JSONObject object = new JSONObject(respose);
            msg.what = object.getInt("code");
            if (msg.what == 200) {
                // list is assigned before sendMessage, so handler sees the parsed list.
                list = Category.getListCategory(respose, new ArrayList<Category>());
                msg.what = list.size() > 0 ? 1 : -1;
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
    public void finish() {
        // Also removes the delayed focus runnable posted in handler.
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }
}
