/*
 * Bottom ad bar built on MiniAdsView. It overrides only how each ad row looks and which configured
 * animation is the default, and it keeps the flipping, sizing and click-to-download of the parent.
 * Both overrides are reached from the MiniAdsView constructor.
 */
package cn.melvono.vip.feng.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.melvono.vip.feng.util.AnimiConfig;
import cn.melvono.vip.feng.vo.AdsParamsVo;
import cn.melvono.vip.feng.vo.DevAdsVo;

/**
 * The bottom ad bar: each ad with its icon, name, recommendation and a download button, turning
 * every 3 s with the interactive-ad animation.
 */
public class InteractiveAdsView extends MiniAdsView {

	public InteractiveAdsView(Context context, List ads, AdsParamsVo params) {
		super(context, ads, params);
	}

	protected View itemView(DevAdsVo ad) {
		Context context = getContext();
		// Icon side of 48 dp, for example 72 px at density 1.5.
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundColor(Color.rgb(235, 242, 250));
		ImageView icon = new ImageView(context);
		icon.setBackgroundColor(Color.LTGRAY);
		loadIcon(icon, ad.getSoftIconUrl());
		row.addView(icon, new LinearLayout.LayoutParams(size, size));
		TextView text = new TextView(context);
		text.setText(ad.getSoftName() + "\n" + ad.getSoftRecomment());
		text.setTextColor(Color.rgb(30, 30, 30));
		text.setPadding(12, 0, 12, 0);
		// Zero width with weight 1 lets the text take whatever space the icon and the button
		// leave.
		row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		Button down = new Button(context);
		down.setText("下载");
		// The button carries the ad as its tag and uses the inherited onClick, which downloads the
		// tagged ad.
		down.setTag(ad);
		down.setOnClickListener(this);
		row.addView(down);
		return row;
	}

	/**
	 * The parent constructor calls this when the params give no animation type, so the bar falls
	 * back to the interactive type rather than the mini one.
	 */
	public void setAnimiType() {
		setAnimiType(AnimiConfig.interactiveAnimiType);
	}
}
