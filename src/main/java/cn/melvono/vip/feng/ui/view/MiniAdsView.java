/*
 * Flipping ad bar. The constructor builds one child per ad through the overridable itemView and
 * tags each child with its ad. It then picks the animation, the size and a 3000 ms auto flip. A
 * tap hands the tagged ad to DiyAdsLoader for download. loadIcon is a standalone helper that
 * fetches a bitmap on a new thread and posts it back to the main looper.
 */
package cn.melvono.vip.feng.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import cn.melvono.vip.feng.ui.AdsManager;
import cn.melvono.vip.feng.util.AnimiConfig;
import cn.melvono.vip.feng.util.DiyAdsLoader;
import cn.melvono.vip.feng.vo.AdsParamsVo;
import cn.melvono.vip.feng.vo.DevAdsVo;

/**
 * A one-line text ad bar that turns through its ads every 3 s with the mini-ad animation (0 up, 1
 * left, 2 fade, 3 rotate), in the colours, text size and size of the params (null keeps the
 * default). Tapping an ad downloads it.
 */
public class MiniAdsView extends ViewFlipper implements View.OnClickListener {
	protected final AdsParamsVo params;

	public MiniAdsView(Context context, List ads, AdsParamsVo params) {
		super(context);
		// Assigned before the loop because itemView, including a subclass override, reads params
		// during construction.
		this.params = params;
		// Every element is cast to DevAdsVo; an empty list leaves the flipper with no children.
		for (Object ad : ads) {
			View item = itemView((DevAdsVo) ad);
			item.setTag(ad);
			item.setOnClickListener(this);
			addView(item);
		}
		// An animation type in params wins; otherwise the overridable no-argument setAnimiType
		// picks the type from AnimiConfig.
		if (params != null && params.getAdsAnimType() != null) {
			setAnimiType(params.getAdsAnimType());
		} else {
			setAnimiType();
		}
		Integer width = params == null ? null : params.getAdsWidth();
		Integer height = params == null ? null : params.getAdsHeight();
		// A null width falls back to MATCH_PARENT and a null height to WRAP_CONTENT.
		setLayoutParams(new ViewGroup.LayoutParams(width != null ? width : ViewGroup.LayoutParams.MATCH_PARENT,
				height != null ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
		setFlipInterval(3000);
		// Flipping starts by itself once the view is attached to a window.
		setAutoStart(true);
	}

	protected View itemView(DevAdsVo ad) {
		TextView text = new TextView(getContext());
		text.setText(ad.getSoftName() + "  " + ad.getSoftRecomment());
		text.setSingleLine(true);
		text.setPadding(12, 8, 12, 8);
		// A null colour or text size in params keeps the built-in look.
		text.setBackgroundColor(params != null && params.getAdsBgColor() != null ? params.getAdsBgColor() : Color.rgb(255, 248, 220));
		text.setTextColor(params != null && params.getAdsForegoundColor() != null ? params.getAdsForegoundColor() : Color.rgb(60, 60, 60));
		if (params != null && params.getAdsTypeFaceSize() != null) {
			text.setTextSize(params.getAdsTypeFaceSize());
		}
		return text;
	}

	/** Takes the animation type now in AnimiConfig. */
	public void setAnimiType() {
		setAnimiType(AnimiConfig.miniAnimiType);
	}

	public void setAnimiType(int type) {
		setInAnimation(animation(type, true));
		setOutAnimation(animation(type, false));
	}

	/**
	 * Builds the matching enter or exit animation, each 500 ms. Any type other than left, fade or
	 * rotation gets the vertical slide: it enters from one height below and leaves one height
	 * upward.
	 */
	private static Animation animation(int type, boolean in) {
		Animation a;
		if (type == AdsManager.ADS_ANIMI_LEFT) {
			// Left type: the entering view slides from one width on the left to 0, and the leaving
			// view slides out one width to the right.
			a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, in ? -1f : 0f, Animation.RELATIVE_TO_SELF, in ? 0f : 1f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		} else if (type == AdsManager.ADS_ANIMI_FADE) {
			a = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
		} else if (type == AdsManager.ADS_ANIMI_ROTATION) {
			// Turns about the view's centre, entering from -90° and leaving toward 90°.
			a = new RotateAnimation(in ? -90f : 0f, in ? 0f : 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, in ? 1f : 0f, Animation.RELATIVE_TO_SELF, in ? 0f : -1f);
		}
		a.setDuration(500);
		return a;
	}

	public void onClick(View v) {
		// The tag is the ad set on the item in the constructor, or on the download button in
		// InteractiveAdsView.
		new DiyAdsLoader(getContext(), null).download((DevAdsVo) v.getTag());
	}

	/** Loads the icon at url into the view on a worker thread. */
	public static void loadIcon(final ImageView view, final String url) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// The download and decode run off the UI thread, and only setImageBitmap is posted back to
		// the main thread, where views must be touched.
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// the placeholder colour stays
				}
			}
		}.start();
	}
}
