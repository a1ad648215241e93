/*
 * Supplies the fragments for the personal-center pager. The page count comes from the constructor,
 * and position 3 maps to the about page while every other position maps to a user page built from
 * its index.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welsanor.fragment.AboutUsFragment;
import com.welsanor.fragment.UserPageFragment;

/**
 * 个人中心的页面：0 用户信息，1 VIP订单，2 观看历史，3 关于我们
 */
public class UserPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;

    private int count;

    public UserPagerAdapter(FragmentManager fm, Context context, int count) {
        super(fm);
        this.mContext = context;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 3) {
            // Only the about page receives the context. The other pages are built from the
            // position alone.
            return AboutUsFragment.newInstance(mContext, position);
        }
        return UserPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // The value is fixed at construction. With a count of 3 or less, the about page at
        // position 3 is never requested.
        return count;
    }
}
