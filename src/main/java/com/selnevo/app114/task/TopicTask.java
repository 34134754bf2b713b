/*
 * Loads topics in the background. doInBackground fills GET_TOPIC_LIST with the base URL and the
 * three execute arguments. It then turns each array element into a Topic through MediumTask.parse,
 * which sets the Topic's String fields from JSON members of the same names.
 */
package com.selnevo.app114.task;

import android.content.Context;
import android.os.AsyncTask;

import com.selnevo.app114.Constant;
import com.selnevo.app114.entity.Topic;
import com.selnevo.app114.http.HttpClients;

import org.json.JSONArray;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Fetches the topic list: execute(topic id, tab configuration name, version). The listener gets
 * the topics, or null when the request failed.
 */
public class TopicTask extends AsyncTask<String, Void, ArrayList<Topic>> {

	public interface GetTopicListener {
		void onGetTopic(ArrayList<Topic> result);
	}

	private final GetTopicListener listener;
	private final Context context;

	public TopicTask(GetTopicListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected ArrayList<Topic> doInBackground(String... params) {
		JSONArray array = HttpClients.doGetJsonArray(MessageFormat.format(Constant.GET_TOPIC_LIST,
				Constant.BASE_URL_STRING, params[0], params[1], params[2]));
		// An empty array yields an empty list rather than null, so the listener can tell "no
		// topics" from a failed request.
		if (array == null) {
			return null;
		}
		ArrayList<Topic> topics = new ArrayList<Topic>();
		for (int i = 0; i < array.length(); i++) {
			// A non-object element is not skipped; it becomes a Topic with no fields set.
			topics.add(MediumTask.parse(array.optJSONObject(i), Topic.class));
		}
		return topics;
	}

	@Override
	protected void onPostExecute(ArrayList<Topic> result) {
		// This runs on the UI thread, so the listener may touch views directly.
		listener.onGetTopic(result);
	}
}
