/*
 * Shows one offer-wall page as a scrolling list backed by one of ScoreWallActivity's three static
 * lists, picked by pageType. loadData either fetches page 1 or, when the list already holds offers
 * and no head refresh is asked, just reports finish. load runs the request on ServiceBinder's
 * executor, and the network callback hands its result to loaded. loaded posts to the main looper,
 * so the shared list and the adapter change only on the UI thread. Scrolling to the last row asks
 * for page + 1 while page < pages, and the loading flag refuses a second request while one is
 * pending.
 */
package cn.melvono.vip.feng.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.vip.feng.business.image.DevVpStore;
import cn.melvono.vip.feng.business.net.NetApi;
import cn.melvono.vip.feng.dao.DataCallback;
import cn.melvono.vip.feng.dao.parser.DataParserFactory;
import cn.melvono.vip.feng.ui.ScoreDetailActivity;
import cn.melvono.vip.feng.ui.ScoreWallActivity;
import cn.melvono.vip.feng.util.AppUtil;
import cn.melvono.vip.feng.util.DevScoreUtil;
import cn.melvono.vip.feng.util.ServiceBinder;
import cn.melvono.vip.feng.vo.DevAdsVo;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of the offer wall (0 recommended, 1 apps, 2 games): lists its offers, kept in the
 * wall's static list of that page, loads them page by page from the wall endpoint, and opens an
 * offer's detail when tapped.
 */
public class ScrollWallContent extends ListView implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/** Set by the wall before loadData: the next load starts again from the first page. */
	public static boolean isHeadRefresh = false;

	private final int pageType;
	private final ScoreWallActivity.onLoadFinishListener listener;
	/**
	 * Network callbacks can arrive off the UI thread; this handler moves each result onto the main
	 * looper before the list or adapter is touched.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BaseAdapter adapter = new OfferAdapter();
	/**
	 * page is the last page loaded with success and pages is the server's "pages" total; both stay
	 * 0 until the first success, so onScroll asks for nothing before then.
	 */
	private int page = 0, pages = 0;
	private boolean loading = false;

	public ScrollWallContent(Context context, int pageType,
			ScoreWallActivity.onLoadFinishListener listener) {
		super(context);
		this.pageType = pageType;
		this.listener = listener;
		// The adapter reads offers() on every call rather than a copy, so clearing or appending
		// the static list and calling notifyDataSetChanged is enough to redraw.
		setAdapter(adapter);
		setOnScrollListener(this);
		setOnItemClickListener(this);
	}

	/**
	 * Any pageType other than 0 or 1 falls through to the game list.
	 */
	private List offers() {
		return pageType == 0 ? ScoreWallActivity.ad_list
				: pageType == 1 ? ScoreWallActivity.ad_app_list : ScoreWallActivity.ad_game_list;
	}

	/** Loads the first page on a head refresh or while the page is empty; else only finishes. */
	public void loadData() {
		if (isHeadRefresh || offers().isEmpty())
			load(1);
		else
			listener.onLoadingFinish();
	}

	private void load(final int wanted) {
		// onScroll fires on every scroll frame, so without this guard one fling could send the
		// same page request many times.
		if (loading)
			return;
		loading = true;
		ServiceBinder.getInstance().execute(new Runnable() {
			public void run() {
				// The two arrays are parallel name/value pairs, e.g. pageType 1 and wanted 3 send
				// type=1 and page=3.
				NetApi.getInstance().loadDataNormal(getContext(),
						AppUtil.getBaseUrl() + AppUtil.getScoreWallPath(),
						new String[] { "type", "page" },
						new String[] { String.valueOf(pageType), String.valueOf(wanted) },
						new DataCallback() {
							public void processDataSuccess(Object result, boolean fromCache) {
								try {
									// The body is parsed twice: once here for "pages" and
									// "deepTask", once by the parser for the offers; a cast or
									// parse error falls to processDataFail so loaded still runs.
									JSONObject json = new JSONObject((String) result);
									List ads = (List) DataParserFactory.getMoreCustomAdsParser()
											.parse((String) result);
									// optInt gives 0 when "pages" is missing, which stops further
									// paging; the null default keeps deepTask null so no broadcast
									// is sent.
									loaded(wanted, ads, json.optInt("pages"), json.optString("deepTask", null));
								} catch (Exception e) {
									processDataFail(e);
								}
							}

							public void processDataFail(Object error) {
								// A null list marks failure: page and pages keep their old values,
								// so a later scroll or refresh can ask again.
								loaded(wanted, null, 0, null);
							}
						});
			}
		});
	}

	/** On the UI thread: page 1 replaces the list, later pages add to it. */
	private void loaded(final int wanted, final List ads, final int total, final String deepTask) {
		handler.post(new Runnable() {
			public void run() {
				// Cleared first and on both paths, so a failed request does not block the next
				// load.
				loading = false;
				if (ads != null) {
					// Page 1 replaces the list (head refresh or first load); e.g. loading page 2
					// after page 1 appends its offers below the first ones.
					if (wanted == 1)
						offers().clear();
					offers().addAll(ads);
					page = wanted;
					pages = total;
					adapter.notifyDataSetChanged();
					if (deepTask != null)
						getContext().sendBroadcast(new Intent(ScoreWallActivity.TASK_ACTION)
								.putExtra("deepTask", deepTask));
				} else {
					Toast.makeText(getContext(), "加载失败，请下拉重试", Toast.LENGTH_SHORT).show();
				}
				// Called on success and on failure alike, so the wall always hears that loading
				// ended.
				listener.onLoadingFinish();
			}
		});
	}

	public void onScroll(AbsListView view, int first, int visible, int total) {
		// E.g. first 15, visible 5, total 20 gives 20 >= 20; with page 2 of 3 this loads page 3.
		// total > 0 keeps an empty list from triggering a load.
		if (!loading && total > 0 && first + visible >= total && page < pages)
			load(page + 1);
	}

	public void onScrollStateChanged(AbsListView view, int state) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as an index into the shared list.
		ScoreDetailActivity.open(getContext(), (DevAdsVo) offers().get(position));
	}

	private class OfferAdapter extends BaseAdapter {
		public int getCount() {
			return offers().size();
		}

		public Object getItem(int position) {
			return offers().get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View row, ViewGroup parent) {
			Context ctx = getContext();
			// Rows are reused when given; layout and view ids are looked up by name at runtime, so
			// ge_wall_item must define ge_item_title, ge_item_desc, ge_item_action and
			// ge_item_icon.
			if (row == null)
				row = LayoutInflater.from(ctx).inflate(
						AppUtil.getResourceId(ctx, "layout", "ge_wall_item"), parent, false);
			DevAdsVo vo = (DevAdsVo) offers().get(position);
			((TextView) row.findViewById(AppUtil.getResourceId(ctx, "id", "ge_item_title")))
					.setText(vo.getSoftName());
			((TextView) row.findViewById(AppUtil.getResourceId(ctx, "id", "ge_item_desc")))
					.setText(vo.getSoftRecomment() + "  " + vo.getSoftSize());
			((TextView) row.findViewById(AppUtil.getResourceId(ctx, "id", "ge_item_action")))
					.setText("+" + vo.getSoftScore() + DevScoreUtil.getInstance(ctx).getScoreUnit(ctx));
			DevVpStore store = DevVpStore.getInstance(ctx);
			store.displayImage(vo.getSoftIconUrl(), (ImageView) row.findViewById(AppUtil
					.getResourceId(ctx, "id", "ge_item_icon")), store.getDisplayOptions("list_defaultlogo"));
			return row;
		}
	}
}
