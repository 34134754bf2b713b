package cn.melvono.vip.feng.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The rules of the points: how the offer wall earns them. */
public class RouleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("积分规则");
		TextView rules = new TextView(this);
		// setPadding takes pixels, not dp.
		rules.setPadding(24, 24, 24, 24);
		rules.setText("1. 在积分墙中下载并安装应用，即可获得该应用标明的积分。\n"
				+ "2. 带有深度任务的应用，按任务要求签到可再次获得积分，每个任务只能签到一次。\n"
				+ "3. 积分在安装成功后发放，若未到账，下次安装积分墙中的应用时会再次领取。");
		setContentView(rules);
	}
}
