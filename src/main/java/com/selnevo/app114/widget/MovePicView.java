/*
 * A card view meant to be stacked inside groupLayout, which the user drags with a finger and
 * flings away. While a finger moves, the view is repositioned directly with layout() and, on a
 * slow drag, raised to the front of the group. On release, a fast stroke starts a diagonal
 * TranslateAnimation off the screen; its end listener rotates the group's children and recentres
 * this view, while a short, slow touch counts as a click. The three view tags (sent on as pic_id,
 * pic_url and pic_desc) feed the share, comment and collect buttons, so they must be set before
 * those buttons are used. findViews must run before setPicUrl, setPicDesc or initCangview, and
 * init must run before fling or computeScroll has any effect.
 */
package com.selnevo.app114.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.selnevo.app114.Constant;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.activity.MovePicContentActivity;
import com.selnevo.app114.util.DisplayUtil;
import com.selnevo.app114.widget.menu.MenuUtils;
import com.squareup.picasso.Picasso;

public class MovePicView extends RelativeLayout {
	int touchStartX;
	int touchStartY;
	int touchEndX;
	int touchEndY;
	long touchTime;
	Context context;

	/** Y坐标 **/
	int lastY;

	/** 手指最后触摸的X坐标 */
	int lastX;

	ViewGroup groupLayout;

	/**
	 * 得到屏幕宽度
	 */
	public static int viewWidth;

	/**
	 * 得到屏幕高度
	 */
	public static int viewHeight;

	ImageView picImageView, cangImageView;

	RelativeLayout commentPic, sharePic, cangPic;

	TextView picTextView;

	ImageView gifIcon;

	VelocityTracker mVelocityTracker;

	/**
	 * Looks up the inflated children and makes the picture square, with each side equal to the
	 * screen width minus the pixel value DisplayUtil gives for 80dp.
	 */
	public void findViews() {
		picImageView = (ImageView) findViewById(R.id.item_pic);
		picTextView = (TextView) findViewById(R.id.pic_desc);
		cangImageView = (ImageView) findViewById(R.id.imageView2);
		sharePic = (RelativeLayout) findViewById(R.id.share_move);
		commentPic = (RelativeLayout) findViewById(R.id.commet_move);
		cangPic = (RelativeLayout) findViewById(R.id.cang_move);
		gifIcon = (ImageView) findViewById(R.id.gif_icon);
		RelativeLayout.LayoutParams picParams = (LayoutParams) picImageView
				.getLayoutParams();

		picParams.width = getResources().getDisplayMetrics().widthPixels
				- DisplayUtil.dip2px(context, 80);
		picParams.height = getResources().getDisplayMetrics().widthPixels
				- DisplayUtil.dip2px(context, 80);
		picImageView.setLayoutParams(picParams);

	}

	/**
	 * Share opens a popup for a detail URL built from picIdHead; comment and collect read the view
	 * tags at click time, so they pick up whatever picture this card currently shows.
	 */
	public void setPicButtonListener(final String classes,
			final String picIdHead) {
		sharePic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MenuUtils.getinstenes().initPopuWindows(
						(Activity) context,
						classes,
						Constant.BASE_URL_HEAD
								+ "m/detail/newsdetails.aspx?id=" + picIdHead,
						(String) getTag(R.id.tag_second), ((Activity) context)
								.findViewById(R.id.new_content),
						new Handler(context.getMainLooper()));
			}
		});

		commentPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail screen opens only when the picture URL tag is non-empty.
				if (!TextUtils.isEmpty((String) getTag(R.id.tag_second))) {
					Intent intent = new Intent(context,
							MovePicContentActivity.class);
					intent.putExtra("pic_id_head", picIdHead);
					intent.putExtra("pic_id", (String) getTag(R.id.tag_first));
					intent.putExtra("pic_url", (String) getTag(R.id.tag_second));
					intent.putExtra("pic_desc", (String) getTag(R.id.tag_third));
					context.startActivity(intent);
				}
			}
		});

		cangPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works as a toggle: an entry with an empty picture id means the picture is not
				// stored, so it is added and the filled icon is shown; otherwise it is deleted.
				// The lookup's result is dereferenced directly.
				if (TextUtils.isEmpty(MoFangApplication.application.manager
						.quareNewsPictureById((String) getTag(R.id.tag_first))
						.getPicId())) {
					cangImageView
							.setImageResource(R.drawable.cang_news_picture_down);

					MoFangApplication.application.manager.addNewsPicture(
							(String) getTag(R.id.tag_first),
							(String) getTag(R.id.tag_second),
							(String) getTag(R.id.tag_third));

				} else {

					cangImageView
							.setImageResource(R.drawable.cang_news_picture);
					MoFangApplication.application.manager
							.delNewsPicture((String) getTag(R.id.tag_first));

				}

			}
		});

	}

	public MovePicView(Context context) {
		super(context);
		this.context = context;
	}

	public MovePicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setGroupLayout(ViewGroup viewGroup) {
		groupLayout = viewGroup;

	}

	Animation.AnimationListener listener;

	/**
	 * Builds the listener that the fling animation in onTouchEvent uses; until this is called,
	 * that animation runs with no end handling.
	 */
	public void setListener(final AnimationEndListener aniListener) {
		listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The first childCount-1 passes each move child 0 to the end of the child list.
				// With children [A,B,C] this gives [B,C,A] and then [C,A,B], so the last (topmost)
				// child ends up at index 0, behind the others.
				for (int i = 0; i < groupLayout.getChildCount(); i++) {
					if (i != groupLayout.getChildCount() - 1) {
						groupLayout
								.bringChildToFront(groupLayout.getChildAt(0));
					} else {
						// On the final pass this view is laid out centred in the group, undoing
						// the offset left by dragging.
						int l = (groupLayout.getWidth() - getWidth()) / 2;
						int t = (groupLayout.getHeight() - getHeight()) / 2;
						int r = l + getWidth();
						int b = t + getHeight();
						layout(l, t, r, b);
					}
				}
				if (aniListener != null) {
					aniListener.AnimationEnd();
				}

			}
		};

	}

	public interface AnimationEndListener {
		public void AnimationEnd();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs on every event, so the parent can never take over a gesture that has started on
		// this card.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	OnClickListener clickListener;

	public void setClickListener(OnClickListener clickListener) {
		// A null argument is replaced with a no-op listener, so once this setter has been called,
		// a tap never reaches a null listener.
		this.clickListener = clickListener == null ? new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		} : clickListener;

	}

	public void setPicUrl(String picUrl) {
		// The GIF badge depends only on a case-insensitive "gif" suffix on the URL; picUrl must
		// not be null.
		if (picUrl.toLowerCase().endsWith("gif")) {
			gifIcon.setVisibility(View.VISIBLE);
		} else {
			gifIcon.setVisibility(View.GONE);
		}

		// The image is resized and centre-cropped to the view's current width and height, so it
		// should be loaded after layout.
		Picasso.with(context).load(picUrl)
				.resize(picImageView.getWidth(), picImageView.getHeight()) // resizes
																			// the
																			// image
																			// to
																			// these
																			// dimensions
																			// (in
																			// pixel.
																			// does
																			// based
																			// on
																			// the
																			// imageview
																			// dimens)
				.centerCrop().placeholder(R.drawable.download_move_pic) // this
																		// is
																		// optional
																		// the
																		// image
																		// to
																		// display
																		// while
																		// the
																		// url
																		// image
																		// is
																		// downloading
				.into(picImageView);
	}

	public void setPicDesc(String picDesc) {
		picTextView.setText(picDesc);
	}

	/**
	 * Sets the collect icon from stored state, using the same empty-id test as the collect button.
	 */
	public void initCangview() {
		if (!TextUtils.isEmpty(MoFangApplication.application.manager
				.quareNewsPictureById((String) getTag(R.id.tag_first))
				.getPicId())) {

			cangImageView
					.setImageResource(R.drawable.cang_news_picture_down);
		} else {
			cangImageView.setImageResource(R.drawable.cang_news_picture);
		}

	}

	/**
	 * Creates the Scroller and reads the touch slop and fling velocity limits from the system
	 * configuration; those three values are stored but not read by the code shown here.
	 */
	public void init(Context context) {

		// 使用Scroller来实现滑动
		mScroller = new Scroller(getContext());

		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setWillNotDraw(false);

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

	}

	int mTouchSlop;

	/**
	 * 手指滑动速度临界值
	 */
	int mMinimumVelocity;

	/**
	 * 支持的最大滑动速度
	 */
	int mMaximumVelocity;

	@Override
	protected boolean drawChild(android.graphics.Canvas canvas, View child,
			long drawingTime) {
		// Filtering and anti-aliasing keep scaled bitmaps smooth while the card moves.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		return super.drawChild(canvas, child, drawingTime);
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		super.draw(canvas);
	}

	/**
	 * 
	 * 用于完成滚动操作的实例
	 * 
	 * 滑翔
	 * */
	Scroller mScroller;

	/**
	 * 滑翔 当用户用力滑动的时候
	 * 
	 * @param velocityY
	 *            纵向速度
	 * @param velocityX
	 *            横向速度
	 * @param maxScroll
	 *            最大滚动位置
	 * @param minScroll
	 *            最小滚动位置
	 */
	public void fling(int velocityY, int velocityX, int maxScroll, int minScroll) {
		// The first parameter is the vertical velocity. minScroll and maxScroll bound both axes,
		// and nothing happens when the view has no children.
		if (getChildCount() > 0) {

			mScroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, minScroll,
					maxScroll, minScroll, maxScroll);

			awakenScrollBars(mScroller.getDuration());
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Advances a fling started by fling() one frame at a time.
		if (mScroller != null && mScroller.computeScrollOffset()) {
			// Each frame scrolls the content to the Scroller's current position and requests
			// another frame until the fling is finished.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Raw screen coordinates are used because the view moves under the finger, which would
		// shift view-relative coordinates.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// touchEnd* start at the down position, and ACTION_UP later turns them into the net
			// displacement.
			touchStartX = lastX = x;
			touchEndX = lastX = x;
			touchStartY = lastY = y;
			touchEndY = lastY = y;
			touchTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:

			// The deltas are taken from the previous event, so each move shifts the bounds only by
			// the latest step.
			int dx = x - lastX;
			int dy = y - lastY;

			// 修改该子类的位置
			int left = getLeft() + dx;
			int top = getTop() + dy;
			int right = getRight() + dx;
			int bottom = getBottom() + dy;
			// This sets the bounds directly, so the next layout pass of the parent can override
			// them.
			this.layout(left, top, right, bottom);

			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();

			// Speed is the straight-line distance from the down point divided by elapsed seconds.
			// For example, 300 px in 0.5 s gives 600 px/s, below 1500, so the card is raised. With
			// zero elapsed time the double division gives Infinity or NaN, and neither passes the
			// test.
			int moveX = touchStartX - x;
			int moveY = touchStartY - y;
			double dragSpeed = Math.sqrt(moveX * moveX
					+ moveY * moveY)
					/ ((System.currentTimeMillis() - touchTime) / 1000.0);
			if (dragSpeed < 1500 && groupLayout != null) {
				groupLayout.bringChildToFront(this);
			}
			break;
		case MotionEvent.ACTION_UP:

			// 点击屏幕第一次的X,Y坐标
			touchEndX = (int) (touchEndX - event.getRawX());
			touchEndY = (int) (touchEndY - event.getRawY());

			touchTime = System.currentTimeMillis() - touchTime;

			// For example, a stroke 200 px left and 300 px up gives a distance of about 360.6 px.
			// Over 100 ms that is about 3606 px/s, above 1500, so the first branch sends the card
			// toward the upper left.
			double flingSpeed = Math.sqrt(touchEndX * touchEndX + touchEndY
					* touchEndY)
					/ (touchTime / 1000.0);
			if (flingSpeed > 1500) {
				int translateX = 0;
				int translateY = 0;
				// If either displacement is exactly 0, no branch matches: the animation translates
				// by (0, 0) but the end listener still runs.
				if (touchEndX > 0 && touchEndY > 0) {
					// 右下角 移动到 左上角
					translateX = -getWidth() - getLeft();
					translateY = -getHeight() - getTop();
				} else if (touchEndX < 0 && touchEndY > 0) {
					// 左下角 移动到 右上角
					translateX = getWidth() + getRight();
					translateY = -(getHeight() + getTop());
				} else if (touchEndX < 0 && touchEndY < 0) {
					// 左上角 移动到 右下角
					translateX = getWidth() + getRight();
					translateY = getHeight() + getBottom();
				} else if (touchEndX > 0 && touchEndY < 0) {
					// 右上角 移动到 左下角
					translateX = -(getWidth() + getLeft());
					translateY = getHeight() + getBottom();
				}

				// TranslateAnimation moves only the drawing, not the bounds, which is why the end
				// listener calls layout().
				Animation animation = new TranslateAnimation(0, translateX, 0,
						translateY);
				animation.setDuration(200);
				animation.setAnimationListener(listener);
				startAnimation(animation);
			} else {
				// A release that is not fast counts as a click only if the net displacement is
				// under 10 px.
				if (Math.sqrt(touchEndX * touchEndX + touchEndY * touchEndY) < 10
						&& clickListener != null) {
					clickListener.onClick(this);
				}
			}
			break;
		}

		// Every event is consumed, so the parent never receives touches that reach this view.
		return true;
	}
}
