/*
 * Lists the stored topics of one type, taken from the "count" extra, with the adapter in subscribe
 * and edit mode. The right title button fetches topics from the server, stores them through the
 * manager and re-queries the same type. Leaving by the title button or the back key returns
 * RESULT_OK.
 */
package com.selnevo.app114.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.adapter.LeftMenuAdapter;
import com.selnevo.app114.entity.Topic;
import com.selnevo.app114.task.TopicTask;

import java.util.ArrayList;

public class RssActivity extends BaseActivity {

    ListView mListView;
    LeftMenuAdapter mLeftMenuAdapter;
    TopicTask mTopicTask;

    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rss_layout);

        setTitleTextView(R.string.subscribe);
        mListView = (ListView) findViewById(R.id.rss_list);

        mLeftMenuAdapter = new LeftMenuAdapter(this, false);

        mLeftMenuAdapter.setRss(true);
        mLeftMenuAdapter.setEdit(true);
        mListView.setAdapter(mLeftMenuAdapter);

        // Stays null when the extra is missing, and is reused for every re-query.
        type = getIntent().getStringExtra("count");

        mLeftMenuAdapter.setTopics(MoFangApplication.application.manager.queryTopicByTypeid(type));

        findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                RssActivity.this.finish();
            }
        });

        // refresh the topic list from the server
        findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTopicTask = new TopicTask(listener, RssActivity.this);
                // The request arguments are the topic id and item name resources plus "1".
                mTopicTask.execute(getString(R.string.topic_id), getString(R.string.diy_item_name), "1");
            }
        });
        
        MoFangApplication.getGaTracker().set("&cd", "订阅页面");
    }

    TopicTask.GetTopicListener listener = new TopicTask.GetTopicListener() {

        @Override
        public void onGetTopic(ArrayList<Topic> result) {

            Toast.makeText(RssActivity.this, R.string.refurbish_ok, Toast.LENGTH_SHORT).show();

            // Server topics are stored first; the list then shows every topic of the type again.
            MoFangApplication.application.manager.setTopics(result);

            mLeftMenuAdapter.setTopics(MoFangApplication.application.manager.queryTopicByTypeid(type));
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false and super.onKeyDown is never called, so keys other than back get
        // no default handling from this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return false;
    }
}
