/*
 * Lists the deep tasks and signs one for an installed app. Requests run as ServiceBinder jobs
 * through NetApi, whose callback runs on that same thread, so the callbacks only set loaded or
 * message and send a what number to DeepTaskHandler. The package-private methods change the views
 * and the adapter's list. tasks is the list the adapter reads and is changed only in refreshTasks,
 * while loaded holds the latest fetched list until then.
 */
package cn.melvono.vip.feng.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.vip.feng.business.image.DevVpStore;
import cn.melvono.vip.feng.business.net.NetApi;
import cn.melvono.vip.feng.dao.DataCallback;
import cn.melvono.vip.feng.util.AppUtil;
import cn.melvono.vip.feng.util.DevScoreUtil;
import cn.melvono.vip.feng.util.ServiceBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The deep tasks: the score and the sign-in tasks of the offers (deep_task.php). Signing one of an
 * installed app (sign.php) adds its points, shows the success and the new score and tells the wall.
 */
public class ScoreDeepTaskActivity extends Activity implements View.OnClickListener {

	Context context;
	Handler handler;
	TextView scoreText;
	private View backView, errorView;
	private final List<JSONObject> tasks = new ArrayList<JSONObject>();
	/**
	 * Until the first successful load, loaded is the same object as tasks, so a refresh then
	 * leaves the list empty; each load replaces it with a new list.
	 */
	private List<JSONObject> loaded = tasks;
	private BaseAdapter adapter;
	/**
	 * Set before the message is sent, and read by showError or showSignSuccess.
	 */
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppUtil.getResourceId(this, "layout", "ge_deep_task"));
		context = this;
		// Made before any request starts, since every callback sends through it.
		handler = new DeepTaskHandler(this);
		scoreText = (TextView) findViewById(AppUtil.getResourceId(this, "id", "ge_deep_score"));
		backView = findViewById(AppUtil.getResourceId(this, "id", "ge_deep_back"));
		errorView = findViewById(AppUtil.getResourceId(this, "id", "ge_deep_error"));
		backView.setOnClickListener(this);
		errorView.setOnClickListener(this);
		adapter = new TaskAdapter();
		((ListView) findViewById(AppUtil.getResourceId(this, "id", "ge_deep_list"))).setAdapter(adapter);
		// The score load and the task load are separate jobs, so either may finish first.
		ServiceBinder.getInstance().execute(new DeepTaskScoreLoader(this));
		loadTasks();
	}

	/** what 1 with the tasks, or what 2 with the reason. */
	private void loadTasks() {
		request(AppUtil.getDeepTaskPath(), null, null, new DataCallback() {
			public void processDataSuccess(Object result, boolean fromCache) {
				try {
					// Only "data" is read, not status; a body that is not JSON or has no data
					// array throws and ends in processDataFail with the same text.
					JSONArray data = new JSONObject((String) result).getJSONArray("data");
					List<JSONObject> list = new ArrayList<JSONObject>();
					for (int i = 0; i < data.length(); i++)
						list.add(data.getJSONObject(i));
					// Swaps in a new list instead of filling tasks, so the adapter's list never
					// changes while the request thread is still working.
					loaded = list;
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					processDataFail(e);
				}
			}

			public void processDataFail(Object error) {
				message = "加载失败";
				handler.sendEmptyMessage(2);
			}
		});
	}

	/** Signs the task: what 3 and 4 with its points, or what 2 with the server's reason. */
	private void sign(final JSONObject task) {
		try {
			// getPackageInfo throws when the app is not installed. A task with no packagename
			// throws too, so it also gets this toast.
			getPackageManager().getPackageInfo(task.getString("packagename"), 0);
		} catch (Exception e) {
			Toast.makeText(this, "请先安装" + task.optString("title"), Toast.LENGTH_SHORT).show();
			return;
		}
		// The task's id goes as appid and its index as index; optString sends "" for a missing
		// key.
		request(AppUtil.getSignPath(), new String[] { "appid", "index" },
				new String[] { task.optString("id"), task.optString("index") }, new DataCallback() {
					public void processDataSuccess(Object result, boolean fromCache) {
						try {
							JSONObject json = new JSONObject((String) result);
							// Only a status of "1" (after trimming) counts; a missing status
							// throws and falls to the generic failure text.
							if (!"1".equals(json.getString("status").trim())) {
								message = json.optString("msg", "签到失败");
								handler.sendEmptyMessage(2);
								return;
							}
							// E.g. score 5: 5 is added, and the message is "签到成功 +5" plus the
							// score unit.
							int score = json.getInt("score");
							DevScoreUtil.getInstance(context).addScore(context, score);
							// The adapter's list holds this same object, so the redraw shows the
							// row as signed.
							task.put("signed", 1);
							message = "签到成功 +" + score + DevScoreUtil.getInstance(context).getScoreUnit(context);
							// Both messages are sent after message is set, and they read the same
							// text.
							handler.sendEmptyMessage(3);
							handler.sendEmptyMessage(4);
						} catch (Exception e) {
							processDataFail(e);
						}
					}

					public void processDataFail(Object error) {
						message = "签到失败";
						handler.sendEmptyMessage(2);
					}
				});
	}

	private void request(final String path, final String[] names, final String[] values,
			final DataCallback callback) {
		ServiceBinder.getInstance().execute(new Runnable() {
			public void run() {
				// The URL is the base URL plus path; names and values pair by index, and both are
				// null when there are none.
				NetApi.getInstance().loadDataNormal(context, AppUtil.getBaseUrl() + path, names,
						values, callback);
			}
		});
	}

	void refreshTasks() {
		errorView.setVisibility(View.GONE);
		// Clearing and refilling keeps the same list object that the adapter reads.
		tasks.clear();
		tasks.addAll(loaded);
		adapter.notifyDataSetChanged();
	}

	void showError() {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		// The retry view shows only when nothing is listed; a failed sign-in with tasks on screen
		// only toasts.
		errorView.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
	}

	void updateSignState() {
		adapter.notifyDataSetChanged();
	}

	void showSignSuccess() {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		// The score is read again as a new job, and the broadcast then tells the wall that a
		// sign-in succeeded.
		ServiceBinder.getInstance().execute(new DeepTaskScoreLoader(this));
		sendBroadcast(new Intent("cn.melvono.vip.signsuccess"));
	}

	public void onClick(View v) {
		if (v == backView) {
			finish();
		} else if (v == errorView) {
			errorView.setVisibility(View.GONE);
			loadTasks();
		}
	}

	private class TaskAdapter extends BaseAdapter {
		public int getCount() {
			return tasks.size();
		}

		public Object getItem(int position) {
			return tasks.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused, so every text, state, color and listener is set again here; otherwise a
		 * reused row would keep another task's signed state or click target.
		 */
		public View getView(int position, View row, ViewGroup parent) {
			if (row == null)
				row = LayoutInflater.from(context).inflate(
						AppUtil.getResourceId(context, "layout", "ge_wall_item"), parent, false);
			final JSONObject task = tasks.get(position);
			((TextView) row.findViewById(AppUtil.getResourceId(context, "id", "ge_item_title")))
					.setText(task.optString("title"));
			((TextView) row.findViewById(AppUtil.getResourceId(context, "id", "ge_item_desc")))
					.setText(task.optString("signmsg") + "  +" + task.optInt("egg")
							+ DevScoreUtil.getInstance(context).getScoreUnit(context));
			TextView action = (TextView) row.findViewById(AppUtil.getResourceId(context, "id", "ge_item_action"));
			boolean signed = task.optInt("signed") == 1;
			action.setText(signed ? "已签到" : "签到");
			action.setEnabled(!signed);
			action.setBackgroundColor(signed ? 0xFF999999 : 0xFFE07800);
			// The listener holds this row's task, so a tap signs the task shown now, not the task
			// the row first held.
			action.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sign(task);
				}
			});
			DevVpStore store = DevVpStore.getInstance(context);
			// The icon comes from the task's logo URL, with the ge_list_defaultlogo.png image
			// shown until it loads or if it fails.
			store.displayImage(task.optString("logo"), (ImageView) row.findViewById(AppUtil
					.getResourceId(context, "id", "ge_item_icon")), store.getDisplayOptions("list_defaultlogo"));
			return row;
		}
	}
}
