/*
 * One page of a three-page guide, where position picks the layout. Only the last page (position 2)
 * wires a button. When the network is available, the button starts ChannelLoadTask and shows a
 * loading dialog that the task later hides.
 */
package com.caldanix.stock.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nooice.library.util.NetworkUtils;
import com.nooice.library.widgets.ToastUtils;
import com.caldanix.stock.R;
import com.caldanix.stock.setting.AppSettings;
import com.caldanix.stock.widgets.LoadingDialog;

public class ChannelFragment extends Fragment implements View.OnClickListener {

	public static ChannelFragment newInstance(int position) {
		ChannelFragment fragment = new ChannelFragment();
		Bundle args = new Bundle();
		args.putInt("position_key", position);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Indexed by position, so position must be 0, 1 or 2, or onCreateView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] layoutIds = new int[] { R.layout.frame_guide1,
			R.layout.frame_guide2, R.layout.frame_guide3 };

	private int position;

	/**
	 * Package-private so that ChannelLoadTask can hide it.
	 */
	LoadingDialog loadingDialog;

	@Override
	public void onClick(View v) {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// The dialog is created after the task starts. onPostExecute runs on the main thread
			// only after this handler returns, so the dialog exists by then.
			new ChannelLoadTask(this).execute();
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.show();
		} else {
			ToastUtils.show("网络连接失败！");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			position = args.getInt("position_key");
		}

		// Saved state, when present, overrides the argument.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("position_key")) {
			position = savedInstanceState.getInt("position_key");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(layoutIds[position],
				container, false);
		if (position == 2) {
			Button button = (Button) rootView.findViewById(R.id.go_btn);
			button.setOnClickListener(this);
			// The button stays hidden once the guide is marked complete.
			if (AppSettings.getInstance(getActivity()).isHasGuide()) {
				button.setVisibility(View.GONE);
			} else {
				button.setVisibility(View.VISIBLE);
			}
		}
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position_key", position);
	}

}
