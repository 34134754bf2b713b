/*
 * Shows an update screen whose button opens the package file named by the "package_path" extra
 * with the package-archive viewer. Back is handled as a double press to quit: the first press
 * shows a toast and records the time, and a second press within 3000 ms starts QuitActivity with
 * "quit" set and FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.selnevo.app114.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app114.R;

public class UpdataPackageActivity extends BaseActivity{
	
	Button mUpdataButton;
	TextView mUpdataTextView;
	
	/**
	 * Starts at zero, so the very first back press always falls into the toast branch.
	 */
	long clickTime = 0;// 记录第一次点击的时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_updata_layout);
		
		mUpdataButton = (Button)findViewById(R.id.updata_package);
		mUpdataTextView = (TextView)findViewById(R.id.updata_desc);
		mUpdataButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(Uri.parse("file://"+UpdataPackageActivity.this.getIntent().getStringExtra("package_path")), "application/vnd.android.package-archive");
		        startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(System.currentTimeMillis()-clickTime < 3000){
					Intent intent = new Intent(UpdataPackageActivity.this,QuitActivity.class);
				    intent.putExtra("quit", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
			}else{
				Toast.makeText(this, R.string.click_quit, Toast.LENGTH_SHORT).show();//显示提示
				clickTime = System.currentTimeMillis();
			}
		}
		// Back is always consumed, so this activity never closes on back by itself, and other keys
		// go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
