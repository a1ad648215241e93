/*
 * Shows a static about screen. onCreateView inflates the layout, then onActivityCreated loads one
 * bitmap into the bottom logo and a second bitmap as the layout background. onDestroy recycles
 * that background bitmap, and a handler maps message codes to toast texts.
 */
package com.welsanor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsanor.view.gelingtv.R;

import utils.PhoneUtils;

//关于我们
public class AboutUsFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Arguments key under which newInstance stores the position.
	 */
	private static final String ARG_POSITION = "position";
	private View view;
	/**
	 * The background bitmap is kept in a field so onDestroy can recycle it.
	 */
	private Bitmap bitmap;
	private RelativeLayout about_us_layout;
	private ImageView bottom_logo;

	@Override
	public String getFragmentName() {
		return this.getClass().getName();
	}

	public static AboutUsFragment newInstance(Context _context, int position) {
		AboutUsFragment f = new AboutUsFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.about_us_fragment, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findById();
		setListener(this);
	}

	/**
	 * Must run after onCreateView, since it searches the inflated view; onActivityCreated keeps
	 * that order.
	 */
	protected void findById() {
		about_us_layout = (RelativeLayout) view
				.findViewById(R.id.about_us_layout);
		bottom_logo = (ImageView) view
				.findViewById(R.id.bottom_logo);
		bottom_logo.setImageBitmap(PhoneUtils.readBitMap(getActivity(),
				R.drawable.ico_2));
		bitmap = PhoneUtils.readBitMap(getActivity(), R.drawable.nerong);
		about_us_layout.setBackground(new BitmapDrawable(bitmap));
	}
	
	protected void setListener(View.OnClickListener listener) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void requestInitFocus() {
		super.requestInitFocus();
	}

	@Override
	public void requestInitLastFocus() {
		super.requestInitLastFocus();
	}

	/**
	 * Codes -3, -2 and -1 show fixed string resources and code 1 does nothing; any other code
	 * shows msg.obj as text unless it is null or the string "null".
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 获取data正常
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
					showToast(msg.obj + "");
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		// Only the background bitmap is recycled; the logo bitmap is held just by its ImageView.
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}
}
