package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * Activity基类: screen metrics, a main-thread handler, toasts and dimensions for its subclasses.
 * Subclasses call findById() themselves after setContentView; it hands the screen's back button to onClick.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Intent intent;

    protected DisplayMetrics metric;

    /** Created on the main looper; messages nobody handles (such as 10) are ignored. */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected boolean isSetPadding;

    /** While a list refreshes, touches are swallowed. */
    protected boolean mIsRefreshing;

    protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mIsRefreshing;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
    }

    protected void findById() {
        View back = findViewById(R.id.back_layout);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void showToast(String message) {
        if (!TextUtils.isEmpty(message))
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public float getDimension(int dimenRes) {
        return getResources().getDimension(dimenRes);
    }
}
