/*
 * Shows a list of medium items loaded by MediumTask.GetMediumTask, and reloads it when the right
 * title button is tapped. Each load's result reaches the adapter through listener.
 */
package com.selnevo.app114.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.adapter.MVideoListviewAdapter;
import com.selnevo.app114.task.MediumTask;

import java.util.ArrayList;

public class RandomActivity extends BaseActivity {

    ProgressBar mLoadBar;
    ListView mRandomListView;
    MVideoListviewAdapter mVideoListviewAdapter;
    /**
     * Replaced by a new task object on each reload.
     */
    MediumTask.GetMediumTask mGetMediumTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.random_layout);
        mLoadBar = (ProgressBar) findViewById(R.id.load_bar);
        mRandomListView = (ListView) findViewById(R.id.random_list);
        
        mVideoListviewAdapter = new MVideoListviewAdapter(this);
        
        mRandomListView.setAdapter(mVideoListviewAdapter);
        
        mGetMediumTask = new MediumTask.GetMediumTask(this, listener, mLoadBar);
        // The same six arguments are used again for the reload below.
        mGetMediumTask.execute("4","1","20","5","","");
        
        findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                RandomActivity.this.finish();
                
            }
        });
        
        // reload a fresh random list
        findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A new task is built each time instead of re-executing the previous one, and the
                // progress bar is handed to it.
                mGetMediumTask = new MediumTask.GetMediumTask(RandomActivity.this, listener, mLoadBar);
                mGetMediumTask.execute("4","1","20","5","","");
                
            }
        });
        setTitleTextView(R.string.right_line8);
        
        MoFangApplication.getGaTracker().set("&cd", "试试手气页面");
    }

    MediumTask.OnGetDataListener listener = new MediumTask.OnGetDataListener() {
        
        @Override
        public void onGetData(ArrayList<?> data) {
            // Each completed load passes its whole result to the adapter.
            mVideoListviewAdapter.setData(data);
        }
    };
}
