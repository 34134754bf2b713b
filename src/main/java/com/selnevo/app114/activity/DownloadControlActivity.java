/*
 * Runs a download screen with two tabs over one container: the left tab shows the
 * finished-downloads fragment and a storage summary, and the right tab shows the in-progress
 * fragment with start-all, stop-all and clear buttons. onCreate creates both fragments before
 * wiring the click handlers, which then only hide and show them. Bulk requests go out as
 * broadcasts through DownloadReciver helpers. A delete-mode flag is announced through a local
 * broadcast.
 */
package com.selnevo.app114.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.fragment.DownloadedFragment;
import com.selnevo.app114.fragment.DownloadingFragment;
import com.selnevo.app114.reciver.DownloadReciver;
import com.selnevo.app114.util.DialogMag;
import com.selnevo.app114.util.NetworkUtil;
import com.selnevo.app114.util.Utils;

public class DownloadControlActivity extends BaseActivity {

	Button mDownloadTitleLeftButton, mDownloadTitleRightButton;
	/**
	 * Action of the local broadcast sent on each delete-mode change; it carries no extras.
	 */
	public static String DEL_DOWNLOAD_BROAD = "del_download_broad";
	TextView mDeviceCountTextView;

	Button mStartAllButton, mStopAllButton, mClearnButton;
	FragmentTransaction mFragmentTransaction;

	/**
	 * Text colors for the selected tab (cslDown) and the unselected one (cslUp).
	 */
	ColorStateList cslDown, cslUp;

	/**
	 * True while delete mode is on; the title's right button flips it and any tab switch clears
	 * it.
	 */
	boolean showDel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_layout);
		mDownloadTitleLeftButton = (Button) findViewById(R.id.down_title_left);
		mDownloadTitleRightButton = (Button) findViewById(R.id.down_title_right);
		mDeviceCountTextView = (TextView) findViewById(R.id.device_content);
		mStartAllButton = (Button) findViewById(R.id.start_all);
		mStopAllButton = (Button) findViewById(R.id.stop_all);
		mClearnButton = (Button) findViewById(R.id.clearn);

		Resources res = getBaseContext().getResources();

		cslDown = res.getColorStateList(R.color.main_bottom);
		cslUp = res.getColorStateList(android.R.color.white);

		// Must come before the listeners, because their tab handlers use the two fragments it
		// creates. It opens on the finished-downloads tab, the same state a left-tab click gives.
		initFragemnt();
		// In the device_count text, $var becomes Utils.getAllSize() and $car becomes
		// Utils.getAvailaleSize(), each turned into a string by concatenation with an empty
		// string.
		mDeviceCountTextView.setText(MoFangApplication.application.getString(R.string.device_count)
				.replace("$var", "" + Utils.getAllSize())
				.replace("$car", "" + Utils.getAvailaleSize()));
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadControlActivity.this.finish();
			}
		});
		mDownloadTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDownloadTitleLeftButton.setBackgroundResource(R.drawable.title_button_left_down);
				mDownloadTitleRightButton.setBackgroundResource(R.drawable.title_button_right_up);
				mDownloadTitleLeftButton.setTextColor(cslDown);
				mDownloadTitleRightButton.setTextColor(cslUp);
				mStartAllButton.setVisibility(View.GONE);
				mStopAllButton.setVisibility(View.GONE);
				mClearnButton.setVisibility(View.GONE);
				mDeviceCountTextView.setVisibility(View.VISIBLE);
				mFragmentTransaction = getSupportFragmentManager().beginTransaction();
				mFragmentTransaction.hide(downloadingFragment);
				mFragmentTransaction.show(downloadedFragment);
				// commitAllowingStateLoss commits even after the activity state was saved,
				// accepting that this switch may not survive a restore.
				mFragmentTransaction.commitAllowingStateLoss();

				// A tab switch ends delete mode: the flag is cleared and the action is sent again.
				// If delete mode was already off, nothing is sent.
				if (showDel) {
					showDel = false;
					LocalBroadcastManager.getInstance(MoFangApplication.application).sendBroadcast(
							new Intent(
									DEL_DOWNLOAD_BROAD));
				}
			}
		});
		// Mirror of the left tab: selects the in-progress tab, shows the three bulk buttons and
		// hides the storage summary.
		mDownloadTitleRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDownloadTitleLeftButton.setBackgroundResource(R.drawable.title_button_left_up);
				mDownloadTitleRightButton.setBackgroundResource(R.drawable.title_button_right_down);
				mDownloadTitleLeftButton.setTextColor(cslUp);
				mDownloadTitleRightButton.setTextColor(cslDown);
				mStartAllButton.setVisibility(View.VISIBLE);
				mStopAllButton.setVisibility(View.VISIBLE);
				mClearnButton.setVisibility(View.VISIBLE);
				mDeviceCountTextView.setVisibility(View.GONE);
				mFragmentTransaction = getSupportFragmentManager().beginTransaction();
				mFragmentTransaction.show(downloadingFragment);
				mFragmentTransaction.hide(downloadedFragment);
				mFragmentTransaction.commitAllowingStateLoss();

				if (showDel) {
					showDel = false;
					LocalBroadcastManager.getInstance(MoFangApplication.application).sendBroadcast(
							new Intent(
									DEL_DOWNLOAD_BROAD));
				}

			}
		});
		mStartAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On Wi-Fi the start request goes out at once. Otherwise a two-button prompt
				// appears, and only its confirm callback sends the request.
				if (NetworkUtil.isWiFiActive(DownloadControlActivity.this)) {
					DownloadReciver.sendStartAllDownBoard(DownloadControlActivity.this);
				} else {
					DialogMag.build2ButtonDialog(DownloadControlActivity.this,
							getString(R.string.prompt), getString(R.string.down_3g),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									DownloadReciver.sendStartAllDownBoard(DownloadControlActivity.this);
								}
							}).show();
				}
			}
		});
		mStopAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadReciver.sendStopAllDownBoard(DownloadControlActivity.this);
			}
		});
		mClearnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clear request is sent only from the dialog's confirm callback, never
				// straight from this click.
				DialogMag.buildOKButtonDialog(DownloadControlActivity.this,
						getString(R.string.prompt), getString(R.string.del_all_download),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								DownloadReciver.sendClearnAllDownBoard(DownloadControlActivity.this);
							}
						});
			}
		});
		findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each press flips the flag and sends the action, so two presses turn delete mode
				// on and then off.
				showDel = !showDel;
				LocalBroadcastManager
						.getInstance(MoFangApplication.application)
						.sendBroadcast(
								new Intent(
										DEL_DOWNLOAD_BROAD));
			}
		});
	}

	DownloadingFragment downloadingFragment;
	DownloadedFragment downloadedFragment;

	/**
	 * Adds both fragments to the same content container in one transaction and hides the
	 * in-progress one, so only the finished list shows. Tab clicks later reuse these two
	 * instances.
	 */
	private void initFragemnt() {
		mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		downloadingFragment = DownloadingFragment.newInstance();
		downloadedFragment = DownloadedFragment.newInstance();
		mFragmentTransaction.add(R.id.content, downloadingFragment);
		mFragmentTransaction.add(R.id.content, downloadedFragment);
		mFragmentTransaction.attach(downloadingFragment);
		mFragmentTransaction.attach(downloadedFragment);
		mFragmentTransaction.hide(downloadingFragment);
		mFragmentTransaction.show(downloadedFragment);
		mFragmentTransaction.commitAllowingStateLoss();
	}
}
