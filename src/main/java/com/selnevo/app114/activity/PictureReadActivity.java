/*
 * Displays a swipeable set of picture URLs for one news item, picture set or part, with a page
 * counter, favourite checkbox, download button, and comment and share buttons. Whichever source
 * applies, its handler binds the checkbox to the matching "favrate" history table and builds the
 * pager through setPicAdapter. It then calls loadCYanTopic with a type-prefixed source id, so the
 * comment and share buttons are wired once the comment service answers. The picid and partId
 * sources finish later through listener and getPartListener, while the news source runs inline in
 * onCreate. Two broadcast receivers are registered in onCreate and must stay paired with the
 * unregister calls in onDestroy.
 */
package com.selnevo.app114.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app114.Constant;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.adapter.MainPagerAdapter;
import com.selnevo.app114.entity.MNewContent;
import com.selnevo.app114.entity.MPart;
import com.selnevo.app114.entity.MPictureList;
import com.selnevo.app114.fragment.PicReadFragment;
import com.selnevo.app114.reciver.DownloadReciver;
import com.selnevo.app114.task.MediumTask;
import com.selnevo.app114.util.AdUtil;
import com.selnevo.app114.util.CommentUtil;
import com.selnevo.app114.widget.menu.MenuUtils;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;

/**
 * Shows the pictures of one item in a pager, loaded from one of three intent extras checked in
 * order: "picid", then "partId", then "news". With none of them present no adapter is set; until
 * one is, the download button does nothing.
 */
public class PictureReadActivity extends BaseActivity {

    /**
     * Favourite toggle. Its change listener is attached only once the displayed item is known, and
     * only after its initial state has been set.
     */
    CheckBox mCollectCheckBox;
    ImageView mTalkImageView;

    /**
     * Shows the comment total returned by loadCYanTopic; it stays unset if that request fails.
     */
    TextView mTalkNumTextView;
    RelativeLayout mTalkNumRelativeLayout;

    ImageView mShareImageView;
    ViewPager mViewPager;
    LinearLayout mAdLayout;

    TextView mPageNumTextView;

    /**
     * Null until setPicAdapter runs, which may never happen; the download click checks for this.
     */
    MainPagerAdapter mMainPagerAdapter;

    /** The name of the picture the user's download button saves last. */
    String downloadName;
    /**
     * At most one of these two tasks is created per launch, chosen by the intent extras in
     * onCreate.
     */
    MediumTask.GetMPictureListTask mGetMPictureListTask;
    MediumTask.GetMPartTask mPartTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.picture_read_layout);
        // The right title button is hidden and the favourite checkbox is made visible.
        findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        mCollectCheckBox = (CheckBox) findViewById(R.id.collect);
        mCollectCheckBox.setVisibility(View.VISIBLE);

        mTalkImageView = (ImageView) findViewById(R.id.btn_talk);
        mTalkNumTextView = (TextView) findViewById(R.id.btn_talk_num_text);
        mTalkNumRelativeLayout = (RelativeLayout) findViewById(R.id.btn_talk_num);
        mShareImageView = (ImageView) findViewById(R.id.btn_share);
        mViewPager = (ViewPager) findViewById(R.id.main_pager);
        mAdLayout = (LinearLayout) findViewById(R.id.ad_container);

        mPageNumTextView = (TextView) findViewById(R.id.page);

        // picid takes precedence over partId, which takes precedence over news. The first two
        // deliver their item later through the listeners below.
        if (getIntent().hasExtra("picid")) {
            mGetMPictureListTask = new MediumTask.GetMPictureListTask(PictureReadActivity.this, listener);
            mGetMPictureListTask.execute(getIntent().getStringExtra("picid"));
        } else if (getIntent().hasExtra("partId")) {
            mPartTask = new MediumTask.GetMPartTask(this, getPartListener);
            mPartTask.execute(getIntent().getStringExtra("partId"));
        } else if (getIntent().hasExtra("news")) {

            final MNewContent newsContent = (MNewContent) getIntent().getSerializableExtra("news");

            setTitleTextView(newsContent.getmNew().getT());

            // The initial checked state comes from whether a "favrate" history row exists for the
            // news id. It is set before the listener is attached, so this setChecked neither adds
            // nor deletes a row.
            setMCollectCheckBox(MoFangApplication.application.manager.quareMNewHistoryById(newsContent.getmNew().getId(), "favrate") != null);

            mCollectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        MoFangApplication.application.manager.addMNewHistory(newsContent.getmNew(), "favrate");
                    } else {
                        MoFangApplication.application.manager.delMNewHistory(newsContent.getmNew(), "favrate");
                    }
                }
            });

            // Without "picUrls", the news source sets no adapter and loads no comment topic.
            if (getIntent().hasExtra("picUrls")) {

                ArrayList<String> picUrls = (ArrayList<String>) getIntent().getSerializableExtra("picUrls");
                setPicAdapter(picUrls, null);

                if (getIntent().hasExtra("position")) {
                    // Optional starting page index, 0 when absent.
                    mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
                }

                // The comment topic id is "1_" plus the news id, so id 42 gives "1_42". The first
                // URL becomes the share image, so the list must hold at least one entry.
                loadCYanTopic("1_" + newsContent.getmNew().getId(), "m/detail/newsdetails.aspx?id=" + newsContent.getmNew().getId(), picUrls.get(0), newsContent.getmNew().getT());
            }
        }

        // Runs after the source branches, so picName or partName replaces any title set from the
        // news item.
        if (getIntent().hasExtra("picName")) {
            setTitleTextView(getIntent().getStringExtra("picName"));
        } else if (getIntent().hasExtra("partName")) {
            setTitleTextView(getIntent().getStringExtra("partName"));
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Refreshed on scroll state changes with a 1-based index: current item 0 of 5
                // pages shows "1 / 5".
                mPageNumTextView.setText(mViewPager.getCurrentItem() + 1 + " / " + mMainPagerAdapter.getCount());
            }
        });

        findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PictureReadActivity.this.finish();
            }
        });

        findViewById(R.id.down_pic).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without an adapter there is no picture list to take the current URL from.
                if (mMainPagerAdapter == null) {
                    return;
                }
                // Stored so that mPictureDownloadReceiver can match the completion broadcast to
                // this request.
                downloadName = getFileName(mMainPagerAdapter.getPictureList().get(mViewPager.getCurrentItem()));
                DownloadReciver.sendDownLoadPicBoard(PictureReadActivity.this, downloadName,
                        mMainPagerAdapter.getPictureList().get(mViewPager.getCurrentItem()));
            }
        });

        new AdUtil(mAdLayout, this).addBanner();

        // Both receivers registered here are unregistered in onDestroy; any receiver added here
        // needs a matching unregister there.
        registerReceiver(mPictureDownloadReceiver, new IntentFilter("down_load_success"));

        registerReceiver(picReadClickReceiver, new IntentFilter(PicReadFragment.PIC_CLICK_STRING));
        
        // The analytics screen name combines the app name and the "classes" extra; a missing extra
        // is concatenated as "null".
        MoFangApplication.getGaTracker().set("&cd", "图片详细_"+ getString(R.string.app_name)+ "_"+getIntent().getStringExtra("classes"));

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        unregisterReceiver(mPictureDownloadReceiver);
        unregisterReceiver(picReadClickReceiver);
    }

    /**
     * Only sets the checked state. CompoundButton fires whatever change listener is attached at
     * that moment when the state changes.
     */
    private void setMCollectCheckBox(boolean checked) {

        if (checked) {
            mCollectCheckBox.setChecked(true);
        } else {
            mCollectCheckBox.setChecked(false);
        }
    }

    /**
     * Replaces any existing adapter with a new one built for picType (".gif" for GIF parts,
     * otherwise null). It attaches the adapter to the pager, hands it the URLs and resets the
     * counter to page 1 of the new count.
     */
    private void setPicAdapter(ArrayList<String> pictureList, String picType) {
        mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this, picType);
        mViewPager.setAdapter(mMainPagerAdapter);
        mMainPagerAdapter.setPictureList(pictureList);
        mPageNumTextView.setText(1 + " / " + mMainPagerAdapter.getCount());
    }

    /**
     * Looks up the comment topic for topicSourceId. On success it wires the talk button, comment
     * count, hot-comment area and share popup. baseUrl is appended to Constant.BASE_URL_HEAD to
     * form the shared page address.
     */
    private void loadCYanTopic(final String topicSourceId, final String baseUrl, final String picUrl, final String title) {
        MoFangApplication.cyanSdk.loadTopic(topicSourceId, "", "", null, 0, 5, new CyanRequestListener<TopicLoadResp>() {

            @Override
            public void onRequestSucceeded(TopicLoadResp resp) {

                long topicId = resp.topic_id;
                CommentUtil.setTalkButtonListener(mTalkImageView, PictureReadActivity.this, topicId);
                mTalkNumTextView.setText(resp.cmt_sum + "");
                CommentUtil.setTalkNumListener(mTalkNumRelativeLayout, PictureReadActivity.this, topicId, title, resp.hots);

                mShareImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MenuUtils.getinstenes().initPopuWindows(PictureReadActivity.this, title, Constant.BASE_URL_HEAD + baseUrl, picUrl, findViewById(R.id.new_content), new Handler(
                                getMainLooper()));
                    }
                });
            }

            // Failure is ignored, so the talk, count and share views get no click listeners.
            @Override
            public void onRequestFailed(CyanException e) {

            }
        });
    }

    /**
     * Example: "a/b/pic7.jpg/2000" becomes "a/b/pic7.jpg" and then "pic7.jpg". A string with no
     * '/' is returned whole, because lastIndexOf gives -1 and substring starts at 0.
     */
    private String getFileName(String fileURL) {

        // The part of the URL after the last '/', before a part picture's size suffix "/2000".
        fileURL = fileURL.replaceFirst("/2000$", "");
        return fileURL.substring(fileURL.lastIndexOf('/') + 1);
    }

    /**
     * Handles the picid source. It binds favourites to the picture history table, shows the
     * picture strings and uses source prefix "2_".
     */
    MediumTask.OnGetMPictureListListener listener = new MediumTask.OnGetMPictureListListener() {

        @Override
        public void onGetMPictureList(final MPictureList pictureList) {
            setMCollectCheckBox(MoFangApplication.application.manager.quareMPictureHistoryById(pictureList.getPicture().getId(), "favrate") != null);

            mCollectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        MoFangApplication.application.manager.addMPictureHistory(pictureList.getPicture(), "favrate");
                    } else {
                        MoFangApplication.application.manager.delMPictureHistory(pictureList.getPicture(), "favrate");
                    }
                }
            });

            setPicAdapter(pictureList.getPicStrings(), null);

            // The first picture string becomes the share image, so the list must be non-empty.
            loadCYanTopic("2_" + pictureList.getPicture().getId(), "/m/detail/picturesdetails.aspx?id=" + pictureList.getPicture().getId(), pictureList.getPicStrings().get(0), pictureList
                    .getPicture().getT());
        }
    };

    /**
     * Handles the partId source; the favourite binding is attached even when the part turns out to
     * have no pictures.
     */
    MediumTask.OnGetPartListener getPartListener = new MediumTask.OnGetPartListener() {

        @Override
        public void onGetPart(final MPart mPart) {

            setMCollectCheckBox(MoFangApplication.application.manager.quareMPartHistoryById(mPart.getId(), "favrate") != null);

            mCollectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        MoFangApplication.application.manager.addMPartHistory(mPart, "favrate");
                    } else {
                        MoFangApplication.application.manager.delMPartHistory(mPart, "favrate");
                    }
                }
            });

            // An empty field2 leaves the pager without an adapter and loads no comment topic.
            if (TextUtils.isEmpty(mPart.getField2())) {
                return;
            }

            // field2 holds '^'-separated URLs. The caret is escaped because split takes a regex,
            // in which ^ is an anchor; "u1^u2" yields two entries.
            String[] picUrls = mPart.getField2().split("\\^");

            ArrayList<String> picStrings = new ArrayList<String>();

            for (int i = 0; i < picUrls.length; i++) {
                // rewrite the image host and append the size suffix
                picUrls[i] = picUrls[i].replace("app.qlogo.cn", "t3.qlogo.cn");
                // getFileName strips this suffix again when naming a download.
                picUrls[i] = picUrls[i] + "/2000";

                picStrings.add(picUrls[i]);
            }

            // A field1 equal to "2", ignoring case, marks the part's pictures as GIFs.
            if (mPart.getField1().equalsIgnoreCase("2")) {

                setPicAdapter(picStrings, ".gif");
            } else {
                setPicAdapter(picStrings, null);
            }

            // Source prefix "6_"; the first picture string becomes the share image.
            loadCYanTopic("6_" + mPart.getId(), "/m/detail/partdetails.aspx?id=" + mPart.getId(), picStrings.get(0), mPart.getT());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so RESULT_OK from any request shows the toast.
        switch (resultCode) {
        case RESULT_OK:

            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            break;

        default:
            break;
        }
    }

    BroadcastReceiver mPictureDownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // only the user's download: the pages download their GIFs under other names
            if (intent.getStringExtra("picName").equals(downloadName)) {
                Toast.makeText(context, R.string.suceess, Toast.LENGTH_SHORT).show();
            }
        }
    };

    // toggles the title bar, bottom bar and ad banner on picture click
    BroadcastReceiver picReadClickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The title bar's current visibility decides the new state for all three views:
            // VISIBLE becomes INVISIBLE, and anything else becomes VISIBLE. INVISIBLE keeps their
            // space in the layout.
            int visibility = View.VISIBLE;

            if (findViewById(R.id.title_layout).getVisibility() == View.VISIBLE) {
                visibility = View.INVISIBLE;
            }

            findViewById(R.id.title_layout).setVisibility(visibility);
            findViewById(R.id.pic_bottom).setVisibility(visibility);
            mAdLayout.setVisibility(visibility);
        }
    };
}
