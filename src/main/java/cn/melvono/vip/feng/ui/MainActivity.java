/*
 * Demo screen that drives AdsManager from buttons in about_us_layout. onCreate gets the AdsManager
 * instance, initialises it with an app key and chained settings, and registers this activity as
 * its DevListener. It then looks up each button and container and makes this activity the click
 * listener. onClick maps each button id to one AdsManager call: score changes with a toast, wall
 * and reminder switches, table-screen, mini, interactive, custom and single ads, the points wall,
 * and opening RouleActivity. Results arrive as toasts in onDevSucceed and onDevFailed, and
 * onDestroy releases the manager.
 */
package cn.melvono.vip.feng.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.melvono.vip.feng.dao.util.DevListener;
import cn.melvono.vip.feng.util.AppUtil;
import cn.melvono.vip.feng.util.DevLogger;

import com.selnevo.app114.R;

/**
 * Implements DevListener so that AdsManager can report score results back to this activity.
 */
public class MainActivity extends Activity implements View.OnClickListener,
        DevListener {

    @Override
    public void onClick(View v) {
        // Each case compares the clicked view's id with the constant its button was found by in
        // onCreate, so a button and its case must use the same R.string constant.
        switch (v.getId()) {
            case R.string.app_name:
                // The score changes by a fixed 10, and the toast then shows the total AdsManager
                // reports afterwards.
                adsManager.addScore(10);
                AppUtil.showToast(this, String.valueOf(adsManager.getScore()));
                break;
            case R.string.topic_id:
                adsManager.minusScore(10);
                AppUtil.showToast(this, String.valueOf(adsManager.getScore()));
                break;
            case R.string.baidu_api_key:
                adsManager.setOpenIntegralWall(true);
                break;
            case R.string.baidu_api_secret:
                adsManager.setOpenIntegralWall(false);
                break;
            case R.string.mobi_banner_id:
                adsManager.setScoreRemind(true);
                break;
            case R.string.mobi_poster_id:
                adsManager.setScoreRemind(false);
                break;
            case R.string.admob_id:
                // Loading passes TableScreenDemoCallback with this activity; showing and closing
                // are handled by the two separate buttons below.
                adsManager.loadTableScreenAds(this, new TableScreenDemoCallback(this));
                break;
            case R.string.feiwo_key:
                adsManager.showTableScreenAds(2000L);
                break;
            case R.string.fei_wo_sec:
                adsManager.closeTableScreenAds();
                break;
            case R.string.weixin_api_key:
                // Sets a count of 10 and null options before loading mini ads into miniAdsLayout,
                // with MiniAdsCallback receiving the result.
                adsManager.setMiniAdsNum(10);
                adsManager.setMiniOptionParams(null, null, null, null, null, null);
                adsManager.loadMiniAds(this, miniAdsLayout, new MiniAdsCallback(this));
                break;
            case R.string.weibo_api_key:
                // Cycles through four animations: the index starts at 0, so clicks one to five
                // give up-down, left-right, fade, rotation, then up-down again after the index
                // wraps from 5 to 1; the button text names the current choice.
                miniAnimIndex++;
                if (miniAnimIndex > 4) {
                    miniAnimIndex = 1;
                }
                switch (miniAnimIndex) {
                    case 1:
                        adsManager.setMiniAdsAnimi(AdsManager.ADS_ANIMI_UP);
                        miniAnimButton.setText("迷你广告动画(上下)");
                        break;
                    case 2:
                        adsManager.setMiniAdsAnimi(AdsManager.ADS_ANIMI_LEFT);
                        miniAnimButton.setText("迷你广告动画(左右)");
                        break;
                    case 3:
                        adsManager.setMiniAdsAnimi(AdsManager.ADS_ANIMI_FADE);
                        miniAnimButton.setText("迷你广告动画(渐变)");
                        break;
                    case 4:
                        adsManager.setMiniAdsAnimi(AdsManager.ADS_ANIMI_ROTATION);
                        miniAnimButton.setText("迷你广告动画(旋转)");
                        break;
                    default:
                        adsManager.setMiniAdsAnimi(AdsManager.ADS_ANIMI_UP);
                        miniAnimButton.setText("迷你广告动画(上下)");
                        break;
                }
                break;
            case R.string.admob_poster_id:
                // Requests 15 custom ads, which are delivered to CustomAdsDemoCallback.
                adsManager.loadMoreCustomAds(this, 15, new CustomAdsDemoCallback(this));
                break;
            case R.string.base_url_head:
                adsManager.loadSingleCustomAds(this, false, new SingleAdsCallback(this));
                break;
            case R.string.base_url_sting:
                adsManager.loadPointsWall();
                break;
            case R.string.san_banner_id:
                // Interactive ads load into interactiveLayout after a count of 10 and null options
                // are set.
                adsManager.setInteractiveNum(10);
                adsManager.setInteractiveOptionParams(null, null, null);
                adsManager.loadInteractiveAds(this, interactiveLayout, new InteractiveAdsCallback(this));
                break;
            case R.string.san_poster_id:
                // Follows the same four-step cycle as the mini ad animation, but keeps its own
                // index so the two cycles advance independently.
                interactiveAnimIndex++;
                if (interactiveAnimIndex > 4) {
                    interactiveAnimIndex = 1;
                }
                switch (interactiveAnimIndex) {
                    case 1:
                        adsManager.setInteractiveAnimiType(AdsManager.ADS_ANIMI_UP);
                        interactiveAnimButton.setText("互动广告动画(上下)");
                        break;
                    case 2:
                        adsManager.setInteractiveAnimiType(AdsManager.ADS_ANIMI_LEFT);
                        interactiveAnimButton.setText("互动广告动画(左右)");
                        break;
                    case 3:
                        adsManager.setInteractiveAnimiType(AdsManager.ADS_ANIMI_FADE);
                        interactiveAnimButton.setText("互动广告动画(渐变)");
                        break;
                    case 4:
                        adsManager.setInteractiveAnimiType(AdsManager.ADS_ANIMI_ROTATION);
                        interactiveAnimButton.setText("互动广告动画(旋转)");
                        break;
                    default:
                        adsManager.setInteractiveAnimiType(AdsManager.ADS_ANIMI_UP);
                        interactiveAnimButton.setText("互动广告动画(上下)");
                        break;
                }
                break;
            case R.string.show_list_ad:
                // Opens RouleActivity as a new screen on top of this one.
                startActivity(new Intent(this,RouleActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_layout);
        DevLogger.debug(TAG, AppUtil.getBaseUrl() + AppUtil.getApiPath());
        // adsManager is assigned before any button gets its listener, so every click finds it set.
        adsManager = AdsManager.getAdsManager(this);
        // init takes the app key plus values whose meaning belongs to AdsManager; the chained
        // calls register this activity as DevListener, set test mode, open the integral wall,
        // enable score reminders and pass false to openFunsByAnyClick.
        adsManager.init(
                        "YOUR_APP_KEY",
                        "my", "积分", 10, 300).setOnDevListener(this)
                .setTestMode(true)
                .setOpenIntegralWall(true).setScoreRemind(true).openFunsByAnyClick(false);
        // Every button is found through an R.string constant and given this activity as its
        // listener; onClick switches on the same constants.
        miniAdsButton = (Button) findViewById(R.string.weixin_api_key);
        miniAdsButton.setOnClickListener(this);
        // miniAdsLayout is the container that is later passed to loadMiniAds.
        miniAdsLayout = (LinearLayout) findViewById(R.string.pull_to_refresh_from_bottom_pull_label);
        bottomLayout = (LinearLayout) findViewById(R.string.pull_to_refresh_from_bottom_release_label);
        moreCustomAdsButton = (Button) findViewById(R.string.admob_poster_id);
        moreCustomAdsButton.setOnClickListener(this);
        singleCustomAdsButton = (Button) findViewById(R.string.base_url_head);
        singleCustomAdsButton.setOnClickListener(this);
        pointsWallButton = (Button) findViewById(R.string.base_url_sting);
        pointsWallButton.setOnClickListener(this);
        addScoreButton = (Button) findViewById(R.string.app_name);
        addScoreButton.setOnClickListener(this);
        loadTableAdsButton = (Button) findViewById(R.string.admob_id);
        loadTableAdsButton.setOnClickListener(this);
        interactiveAdsButton = (Button) findViewById(R.string.san_banner_id);
        interactiveAdsButton.setOnClickListener(this);
        // interactiveLayout is the container that is later passed to loadInteractiveAds.
        interactiveLayout = (LinearLayout) findViewById(R.string.right_line1);
        minusScoreButton = (Button) findViewById(R.string.topic_id);
        minusScoreButton.setOnClickListener(this);
        miniAnimButton = (Button) findViewById(R.string.weibo_api_key);
        miniAnimButton.setOnClickListener(this);
        interactiveAnimButton = (Button) findViewById(R.string.san_poster_id);
        interactiveAnimButton.setOnClickListener(this);
        remindOnButton = (Button) findViewById(R.string.mobi_banner_id);
        remindOnButton.setOnClickListener(this);
        remindOffButton = (Button) findViewById(R.string.mobi_poster_id);
        remindOffButton.setOnClickListener(this);

        openWallButton = (Button) findViewById(R.string.baidu_api_key);
        openWallButton.setOnClickListener(this);
        closeWallButton = (Button) findViewById(R.string.baidu_api_secret);
        closeWallButton.setOnClickListener(this);
        rulesButton = (Button) findViewById(R.string.show_list_ad);
        rulesButton.setOnClickListener(this);
        showTableAdsButton = (Button) findViewById(R.string.feiwo_key);
        showTableAdsButton.setOnClickListener(this);
        closeTableAdsButton = (Button) findViewById(R.string.fei_wo_sec);
        closeTableAdsButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager's own cleanup runs after the activity's.
        adsManager.onDestroy();
    }

    @Override
    public void onDevFailed(String msg) {
        // Failure messages from AdsManager are shown as toasts prefixed with onDevFail.
        AppUtil.showToast(this, "onDevFail:" + msg);
    }

    @Override
    public void onDevSucceed(int scoreChanges) {
        // Score changes reported by AdsManager are shown as a toast.
        AppUtil.showToast(this, "onDevSucceed:" + scoreChanges);
    }

    /**
     * Set in onCreate and used by every click case.
     */
    AdsManager adsManager;
    Button miniAdsButton;
    Button loadTableAdsButton;
    private final static String TAG = "MainActivity";
    LinearLayout miniAdsLayout;
    LinearLayout bottomLayout;
    LinearLayout interactiveLayout;
    Button moreCustomAdsButton;
    Button singleCustomAdsButton;
    Button pointsWallButton;
    Button addScoreButton;
    Button minusScoreButton;
    Button miniAnimButton;
    Button interactiveAdsButton;
    Button interactiveAnimButton;
    Button remindOnButton;
    Button remindOffButton;
    /**
     * Both indexes start at 0, so the first animation click selects case 1.
     */
    private int miniAnimIndex = 0;
    private int interactiveAnimIndex = 0;
    Button closeWallButton;
    Button openWallButton;
    Button rulesButton;
    Button showTableAdsButton;
    Button closeTableAdsButton;
}
