/*
 * Builds a dialog in code for the first ad of the list it is given and shows it from the
 * constructor, so creating one is enough to put it on screen. Tapping the button passes the ad to
 * a new DiyAdsLoader with no listener and closes the dialog.
 */
package cn.melvono.vip.feng.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.melvono.vip.feng.util.DiyAdsLoader;
import cn.melvono.vip.feng.vo.DevAdsVo;

/**
 * The table-screen (interstitial) ad: a dialog, shown at once, with the first ad of the list (icon,
 * name, recommendation, company) and a download button.
 */
public class TableScreenAdsView extends Dialog implements View.OnClickListener {
	private final DevAdsVo ad;

	public TableScreenAdsView(Context context, List ads) {
		super(context);
		// Only element 0 is used; an empty list throws here before anything is shown.
		ad = (DevAdsVo) ads.get(0);
		// 72 dp in pixels, truncated: density 2.0 gives 144.
		int size = (int) (72 * context.getResources().getDisplayMetrics().density);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		// Padding is in raw pixels, not dp.
		box.setPadding(24, 24, 24, 24);
		box.setBackgroundColor(Color.WHITE);
		ImageView icon = new ImageView(context);
		icon.setBackgroundColor(Color.LTGRAY);
		MiniAdsView.loadIcon(icon, ad.getSoftIconUrl());
		box.addView(icon, new LinearLayout.LayoutParams(size, size));
		TextView text = new TextView(context);
		text.setText(ad.getSoftName() + "\n" + ad.getSoftRecomment() + "\n" + ad.getSoftCompany());
		text.setTextColor(Color.rgb(30, 30, 30));
		text.setGravity(Gravity.CENTER);
		box.addView(text);
		Button down = new Button(context);
		down.setText("下载");
		down.setOnClickListener(this);
		box.addView(down);
		setTitle(ad.getSoftName());
		setContentView(box);
		show();
	}

	public void onClick(View v) {
		// The download carries on after dismiss; its progress shows in the notification
		// DiyAdsLoader posts.
		new DiyAdsLoader(getContext(), null).download(ad);
		dismiss();
	}
}
