/*
 * Three AsyncTasks fetch content with HttpClients. Each builds its URL in doInBackground from a
 * Constant pattern with MessageFormat and parses the JSON there. Each hands the result to its
 * listener in onPostExecute on the UI thread. Items become beans through parse, which copies JSON
 * members into String fields of the same names by reflection, so a bean field's name must match
 * its JSON key. The list task also writes each listed part into the application's history store
 * before returning.
 */
package com.selnevo.app114.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.selnevo.app114.Constant;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.entity.MNew;
import com.selnevo.app114.entity.MPart;
import com.selnevo.app114.entity.MPicture;
import com.selnevo.app114.entity.MPictureList;
import com.selnevo.app114.entity.MVideo;
import com.selnevo.app114.http.HttpClients;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * The content requests: a page of a content list, an album's pictures and a part.
 */
public class MediumTask {

	public interface OnGetDataListener {
		/** The items of the page; null when the request failed, empty when there are no more. */
		void onGetData(ArrayList<?> data);
	}

	public interface OnGetMPictureListListener {
		/** The album; not called when the request failed. */
		void onGetMPictureList(MPictureList result);
	}

	public interface OnGetPartListener {
		/** The part; not called when the request failed. */
		void onGetPart(MPart result);
	}

	/**
	 * execute(type, page, page size, sort, category, title keyword): the page as MNew (type 1),
	 * MPicture (2), MVideo (4) or MPart (6). The progress bar shows while it loads.
	 */
	public static class GetMediumTask extends AsyncTask<String, Void, ArrayList<?>> {
		private final OnGetDataListener listener;
		private final ProgressBar progressBar;

		public GetMediumTask(Context context, OnGetDataListener listener, ProgressBar progressBar) {
			this.listener = listener;
			this.progressBar = progressBar;
		}

		@Override
		protected void onPreExecute() {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected ArrayList<?> doInBackground(String... params) {
			// params needs six entries. params[4] and params[5] may be null and are then sent as
			// empty strings.
			String type = params[0];
			String url;
			try {
				// The arguments fill the pattern's indices 0 to 7 in this order: base URL, type,
				// page, page size, sort, encoded category, encoded keyword, topic id. An encoding
				// failure returns null, which the listener reads as a failed request.
				url = MessageFormat.format(Constant.GET_MEDIUM_LIST, Constant.BASE_URL_STRING, type, params[1],
						params[2], params[3], URLEncoder.encode(params[4] == null ? "" : params[4], "UTF-8"),
						URLEncoder.encode(params[5] == null ? "" : params[5], "UTF-8"),
						MoFangApplication.application.getString(R.string.topic_id));
			} catch (Exception e) {
				return null;
			}
			// A null array means the request failed. An empty array gives an empty list, which the
			// listener reads as no more items.
			JSONArray array = HttpClients.doGetJsonArray(url);
			if (array == null) {
				return null;
			}
			// Unknown types, including "1", fall back to MNew. For example, type "6" parses each
			// item as MPart.
			Class<?> itemClass = "2".equals(type) ? MPicture.class : "4".equals(type) ? MVideo.class
					: "6".equals(type) ? MPart.class : MNew.class;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject gives null for a non-object entry, and parse then returns a bean
				// with every field left at its default.
				Object item = parse(array.optJSONObject(i), itemClass);
				if (item instanceof MPart) {
					// Every listed part keeps a "nomal" row, which holds its like state.
					MPart part = (MPart) item;
					// This runs on the background thread, so the history store is read and written
					// off the UI thread. A row is added only when the lookup for this id and
					// "nomal" returns null.
					if (MoFangApplication.application.manager.quareMPartHistoryById(part.getId(), "nomal") == null) {
						MoFangApplication.application.manager.addMPartHistory(part, "nomal");
					}
				}
				list.add(item);
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<?> result) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			// The progress bar is hidden before the listener runs, on failure as well as on
			// success.
			listener.onGetData(result);
		}
	}

	/** execute(album id). */
	public static class GetMPictureListTask extends AsyncTask<String, Void, MPictureList> {
		private final OnGetMPictureListListener listener;

		public GetMPictureListTask(Context context, OnGetMPictureListListener listener) {
			this.listener = listener;
		}

		@Override
		protected MPictureList doInBackground(String... params) {
			// params[0] is the album id. A null json means failure, and onPostExecute then skips
			// the listener.
			JSONObject json = HttpClients.doGetJson(MessageFormat.format(Constant.GET_PICTURE_LIST,
					Constant.BASE_URL_STRING, params[0]));
			if (json == null) {
				return null;
			}
			MPictureList result = new MPictureList();
			// A missing "picture" member still yields an MPicture with no fields set, because
			// parse accepts a null object.
			result.setPicture(parse(json.optJSONObject("picture"), MPicture.class));
			JSONArray pics = json.optJSONArray("picStrings");
			// A missing "picStrings" array ends the loop at once and leaves the list untouched.
			for (int i = 0; pics != null && i < pics.length(); i++) {
				result.getPicStrings().add(pics.optString(i));
			}
			return result;
		}

		@Override
		protected void onPostExecute(MPictureList result) {
			if (result != null) {
				listener.onGetMPictureList(result);
			}
		}
	}

	/** execute(part id). */
	public static class GetMPartTask extends AsyncTask<String, Void, MPart> {
		private final OnGetPartListener listener;

		public GetMPartTask(Context context, OnGetPartListener listener) {
			this.listener = listener;
		}

		@Override
		protected MPart doInBackground(String... params) {
			JSONObject json = HttpClients.doGetJson(MessageFormat.format(Constant.GET_PART,
					Constant.BASE_URL_STRING, params[0]));
			// The whole response object is the part itself, with no wrapper member around it.
			return json == null ? null : parse(json, MPart.class);
		}

		@Override
		protected void onPostExecute(MPart result) {
			if (result != null) {
				listener.onGetPart(result);
			}
		}
	}

	/** A bean whose String fields take the JSON members of the same names. */
	public static <T> T parse(JSONObject json, Class<T> beanClass) {
		try {
			// newInstance needs an accessible no-argument constructor. Any reflection failure is
			// rethrown unchecked rather than returned as null.
			T bean = beanClass.newInstance();
			for (Field field : beanClass.getDeclaredFields()) {
				// Only non-static String fields declared on beanClass itself are set. Inherited
				// fields, other types and members absent from the JSON keep their values. Example:
				// {"id":5,"title":"x"} sets id to "5", because optString turns the number into
				// text.
				if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())
						&& json != null && json.has(field.getName())) {
					field.setAccessible(true);
					field.set(bean, json.optString(field.getName()));
				}
			}
			return bean;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
