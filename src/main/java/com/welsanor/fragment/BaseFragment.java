/*
 * Base for page fragments: each gives a name, may override the two focus hooks a host calls, and
 * can show a short toast.
 */
package com.welsanor.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * 页面碎片的基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 碎片名称，用于给首行的控件打标签
     */
    public abstract String getFragmentName();

    /**
     * 宿主请求碎片取得初始焦点，子类在此之后把焦点给第一个控件
     */
    public void requestInitFocus() {
    }

    /**
     * 宿主请求碎片取回上次的焦点
     */
    public void requestInitLastFocus() {
    }

    protected void showToast(String text) {
        // A detached fragment has no activity, so the toast is skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
