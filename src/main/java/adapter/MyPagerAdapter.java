/*
 * Pages a ViewPager with one Fragment per second-level Category, building every fragment up front
 * in list order. The fragment class is chosen by testing the category name against three string
 * resources, and DevelopmentFragment handles everything else. getItem hands back the prebuilt
 * instance, and destroyItem does nothing, so pages are not torn down on swipe. setList replaces
 * all pages: it removes the old fragments from the FragmentManager, rebuilds the list and notifies
 * the pager. Because getItemPosition always reports a change, the pager then recreates every page.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.welsanor.fragment.BaseFragment;
import com.welsanor.fragment.DevelopmentFragment;
import com.welsanor.fragment.MicroClassFragment;
import com.welsanor.fragment.SimultaneousTranscriptionFragment;
import com.welsanor.fragment.SpiritualRecommendationFragment;
import com.welsanor.view.gelingtv.R;

import java.util.ArrayList;
import java.util.List;

import model.Category;

public class MyPagerAdapter extends FragmentPagerAdapter {
    /**
     * 二级分类
     */
    private List<Category> categoryList = null;

    /**
     * 上下文
     */
    private Context mContext;

    // Fragment集合
    public List<BaseFragment> fragments = new ArrayList<>();
    //Activity fragmentmanager
    private FragmentManager fm;

    /**
     * @param fm           Activity fragmentmanager
     * @param context      上下文
     * @param categoryList 二级分类列表
     */
    public MyPagerAdapter(FragmentManager fm, Context context, List<Category> categoryList) {
        super(fm);
        this.fm = fm;
        this.mContext = context;
        this.categoryList = categoryList;
        // Fragments are built here, so the list given to the constructor must not be null.
        getFragments();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Category category = categoryList.get(position);
        return category.name;
    }

    @Override
    public int getCount() {
        // Matches the number of fragments, because getFragments adds exactly one per category.
        return categoryList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Left empty so the base class does not detach the fragment; pages that scroll away stay
     * attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    private void getFragments() {
        // The loop index is passed to newInstance, so each fragment's index equals its page
        // position.
        for (int i = 0; i < categoryList.size(); i++) {
            BaseFragment fragment = null;
            Category category = categoryList.get(i);
            // 按分类名称选择对应的Fragment
            if (category.name.indexOf(mContext.getString(R.string.spiritual_recommendation)) > -1) {
                fragment = SpiritualRecommendationFragment.newInstance(i, category.id);
            } else if (category.name.indexOf(mContext.getString(R.string.simultaneous_transcription)) > -1) {
                fragment = SimultaneousTranscriptionFragment.newInstance(i, category.id);
            } else if (category.name.indexOf(mContext.getString(R.string.micro_class)) > -1) {
                fragment = MicroClassFragment.newInstance(i, category.id);
            } else {
                fragment = DevelopmentFragment.newInstance(i, category.id);
            }
            fragments.add(fragment);
        }
    }

    /**
     * 解决更新问题，dataSetChange方法无效
     *
     * @param object Fragment
     * @return PagerAdapter.POSITION_UNCHANGED, mean not change. or return
     * PagerAdapter.POSITION_NONE, mean changed, it will destroy and
     * recreate.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * 增加所有列表
     *
     * @param categoryList0 新的二级分类列表
     */
    public void setList(ArrayList<Category> categoryList0) {
        // On the first call, with no previous list, there are no old fragments to remove.
        if (this.categoryList != null) {
            FragmentTransaction ft = fm.beginTransaction();

            // All old fragments are removed in one transaction.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                ft.remove(fragments.get(i));
            }
            ft.commit();
            // Runs the removal now, so the old fragments are gone before the new ones are created
            // and the pager is notified.
            fm.executePendingTransactions();
            fragments.clear();
        }
        this.categoryList = categoryList0;
        getFragments();
        // Together with getItemPosition returning POSITION_NONE, this makes the pager drop its
        // current pages and request the new fragments.
        notifyDataSetChanged();
    }
}
