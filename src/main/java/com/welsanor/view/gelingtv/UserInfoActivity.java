/*
 * Side-tab user screen for remote-control navigation, where four text tabs drive a four-page
 * ViewPager and keep their highlight in step with it. Moving focus onto a tab clicks it, the click
 * listener turns the pager to that tab's page, and the page-change callback repaints the tab
 * highlight, so focus, click and swipe all end with one highlighted tab. onKeyDown sends D-pad up
 * from certain views inside the pages back to their tab. findById must run before setListener and
 * initData, which both dereference the views it fills.
 */
package com.welsanor.view.gelingtv;

import adapter.UserPagerAdapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import utils.PhoneUtils;

public class UserInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Tabs in page order: userInfo is page 0, vipOrder 1, history 2, aboutUs 3. onPageSelected and
     * clickListener both rely on this mapping.
     */
    private TextView userInfo, vipOrder, history ,aboutUs;

    /**
     * Image that is made visible only when the about-us tab is clicked; every other tab click
     * hides it.
     */
    private ImageView sun;

    public ViewPager mViewPager;

    private UserPagerAdapter userPagerAdapter;

    /**
     * Index of the page last reported by onPageSelected.
     */
    private int mPosition = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);
        findById();
        setListener(onFocusChangeListener);
        initData();
    }

    private void initData() {
        sun.setImageBitmap(PhoneUtils.readBitMap(this, R.drawable.ico_1));
        // The adapter is built for four pages, matching the four tabs and the cases 0 to 3 in
        // onPageSelected.
        userPagerAdapter = new UserPagerAdapter(getSupportFragmentManager(), this, 4);
        if (mViewPager != null) {
            mViewPager.setAdapter(userPagerAdapter);
            userPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void findById() {
        super.findById();
        sun = (ImageView) findViewById(R.id.sun);
        userInfo = (TextView) findViewById(R.id.user_info);
        vipOrder = (TextView) findViewById(R.id.vip_order);
        aboutUs = (TextView) findViewById(R.id.about_us);
        history = (TextView) findViewById(R.id.history);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /**
     * All tabs share one focus listener and one click listener, so focusing a tab and pressing it
     * follow the same path; the pager reports page changes back to this activity.
     */
    private void setListener(View.OnFocusChangeListener focusListener) {
        userInfo.setOnFocusChangeListener(focusListener);
        vipOrder.setOnFocusChangeListener(focusListener);
        aboutUs.setOnFocusChangeListener(focusListener);
        history.setOnFocusChangeListener(focusListener);
        userInfo.setOnClickListener(clickListener);
        vipOrder.setOnClickListener(clickListener);
        aboutUs.setOnClickListener(clickListener);
        vipOrder.setOnClickListener(clickListener);
        history.setOnClickListener(clickListener);
        mViewPager.setOnPageChangeListener(this);
    }


    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The cast assumes only the four tab TextViews carry this listener.
            TextView textView = (TextView) v;
            if (hasFocus) {
                // All four backgrounds are cleared first so only the newly focused tab ends up
                // highlighted.
                vipOrder.setBackgroundResource(0);
                aboutUs.setBackgroundResource(0);
                history.setBackgroundResource(0);
                userInfo.setBackgroundResource(0);
                // Clicking on focus means D-pad movement alone switches pages, without a confirm
                // press.
                textView.performClick();
                v.setBackgroundResource(R.drawable.left_bnt_drawble);
                // Bold marks the focused tab; losing focus removes only the bold and keeps the
                // background, so the current page's tab stays highlighted.
                textView.getPaint().setFakeBoldText(true);
            } else {
                textView.getPaint().setFakeBoldText(false);
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts as unhandled; true is returned only when focus was redirected here or the base
        // handler consumed the key.
        boolean after = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (getCurrentFocus() != null){
                    Object tag = getCurrentFocus().getTag();
                    // Views inside the pages may carry an Integer tag. Tags 10 and 11 lead up to
                    // the order tab, tags 20 and 21 lead up to the history tab, and any other tag
                    // leaves the key unhandled.
                    if (tag!=null&& tag instanceof Integer){
                        int _tag = (int) tag;
                        switch (_tag){
                            case 10:
                            case 11:
                                vipOrder.requestFocus();
                                after = true;
                                break;
                            case 20:
                            case 21:
                                history.requestFocus();
                                after = true;
                                break;
                        }
                    }else if (getCurrentFocus().getId()==R.id.no_data_order){
                        // Untagged empty-state views are matched by id instead: the empty order
                        // view returns to the order tab and the empty record view to the history
                        // tab.
                        vipOrder.requestFocus();
                        after = true;
                    }else if (getCurrentFocus().getId()==R.id.no_data_record){
                        history.requestFocus();
                        after = true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                finish();
                // falls through to the default handling
            default:
                // Back also reaches this line after finish, so the base handler's result is what
                // gets returned.
                after = super.onKeyDown(keyCode, event);
        }
        return after;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The highlight follows the page even when the page changes by swiping rather than through
        // a tab; for example, page 3 clears all four backgrounds and then highlights aboutUs.
        mPosition = position;
        try {
            vipOrder.setBackgroundResource(0);
            aboutUs.setBackgroundResource(0);
            history.setBackgroundResource(0);
            userInfo.setBackgroundResource(0);
            switch (mPosition){
                case 0:
                    userInfo.setBackgroundResource(R.drawable.left_bnt_drawble);
                    break;
                case 1:
                    vipOrder.setBackgroundResource(R.drawable.left_bnt_drawble);
                    break;
                case 2:
                    history.setBackgroundResource(R.drawable.left_bnt_drawble);
                    break;
                case 3:
                    aboutUs.setBackgroundResource(R.drawable.left_bnt_drawble);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Each tab sets its page index, keeps focus on itself and sets the sun image
                // visibility. setCurrentItem then triggers onPageSelected, which repaints the
                // highlight.
                switch (v.getId()) {
                    case R.id.user_info:
                        mViewPager.setCurrentItem(0);
                        userInfo.requestFocus();
                        sun.setVisibility(View.GONE);
                        break;
                    case R.id.vip_order:
                        mViewPager.setCurrentItem(1);
                        vipOrder.requestFocus();
                        sun.setVisibility(View.GONE);
                        break;
                    case R.id.history:
                        mViewPager.setCurrentItem(2);
                        history.requestFocus();
                        sun.setVisibility(View.GONE);
                        break;
                    case R.id.about_us:
                        mViewPager.setCurrentItem(3);
                        aboutUs.requestFocus();
                        sun.setVisibility(View.VISIBLE);
                        break;
                }
            }catch (RuntimeException e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // Replaces the adapter field with a zero-page adapter and removes the pager's child
            // views. Any exception is only logged, so super.onDestroy still runs.
            userPagerAdapter = new UserPagerAdapter(getSupportFragmentManager(), this, 0);
            mViewPager.removeAllViews();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
