/*
 * Every fragment that extends this class sends an app-view hit to the analytics tracker each time
 * it starts.
 */
package com.selnevo.app114.fragment;

import android.support.v4.app.Fragment;

import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app114.MoFangApplication;

public class BaseFragment extends Fragment {


	@Override
	public void onStart() {
		super.onStart();
		MoFangApplication.getGaTracker().send(
				MapBuilder.createAppView().build());
	}

}
