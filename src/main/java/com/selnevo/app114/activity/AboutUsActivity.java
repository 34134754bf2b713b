/*
 * Shows the about screen with a title, a back button that closes it, and the installed version
 * name read from the package manager.
 */
package com.selnevo.app114.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnevo.app114.R;

/**
 * The about screen: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		setTitleTextView(R.string.right_line9);
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// If the package lookup fails, the version stays empty, so the "$var" placeholder is
		// replaced by nothing instead of causing a crash.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version).replace("$var", version));
	}
}
