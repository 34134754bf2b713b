/*
 * Robolectric tests that drive MainActivity's buttons and its adsManager against StubServer,
 * started before each test. Loading finishes asynchronously, so the helpers sleep and drain the
 * main looper until a toast, view, dialog, notification or callback shows the result, and then the
 * toast text, view children and animation classes are checked. Status records what an AdsManager
 * load reports, and the last tests call the download, the failure paths and AdsParser directly.
 */
package cn.melvono.vip.feng.ui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevo.app114.R;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.melvono.vip.feng.dao.parser.AdsParser;
import cn.melvono.vip.feng.dao.util.LoadAdsStatusInterface;
import cn.melvono.vip.feng.ui.view.InteractiveAdsView;
import cn.melvono.vip.feng.ui.view.MiniAdsView;
import cn.melvono.vip.feng.util.AppUtil;
import cn.melvono.vip.feng.util.MyDownloadManager;
import cn.melvono.vip.feng.vo.DevAdsVo;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The demo's ad buttons and the AdsManager loads behind them, against the stub ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdsLoadTest {

    private MainActivity activity;

    /**
     * Keeps the last success data or error message; tests poll data until it is non-null.
     */
    static class Status implements LoadAdsStatusInterface {
        Object data;
        String error;

        public void loadAdsSuccess(Object data) {
            this.data = data;
        }

        public void loadAdsFailed(String msg) {
            error = msg;
        }
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls up to 200 times 25 ms, about five seconds, draining the main looper each round so
     * results posted from other threads are handled; the final assert fails the test on timeout.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Drains the main looper for a fixed wall-clock span whatever happens, for timers that must or
     * must not have fired by then.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the test looks at the result.
        ShadowLooper.idleMainLooper();
    }

    private static String toast() {
        // String.valueOf turns a missing toast into the text null, so startsWith checks do not
        // throw while waiting.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Concatenates the text of every TextView under the view, depth first, each followed by a
     * newline; other leaf views add nothing.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void miniAdsShowInTheLayoutWithParamsAndCycleTheirAnimation() throws Exception {
        click(R.string.weixin_api_key);
        waitUntil(() -> activity.miniAdsLayout.getChildCount() == 1 && toast().startsWith("迷你广告 10: Star Notes"));
        MiniAdsView view = (MiniAdsView) activity.miniAdsLayout.getChildAt(0);
        assertEquals(10, view.getChildCount());
        assertTrue(text(view).contains("Color Match"));
        List<String> anims = new ArrayList<>();
        // Each click of this second button is expected to switch the in-animation; the four
        // classes read must come in the order asserted below.
        for (int i = 0; i < 4; i++) {
            click(R.string.weibo_api_key);
            anims.add(view.getInAnimation().getClass().getSimpleName());
        }
        assertEquals("[TranslateAnimation, TranslateAnimation, AlphaAnimation, RotateAnimation]", anims.toString());

        Status status = new Status();
        // A direct load with three items and explicit colours and size replaces the earlier view,
        // so the layout still holds one child.
        activity.adsManager.setMiniAdsNum(3);
        activity.adsManager.setMiniOptionParams(Color.BLUE, Color.WHITE, 20, 300, 60, 2);
        activity.adsManager.loadMiniAds(activity, activity.miniAdsLayout, status);
        waitUntil(() -> status.data != null);
        view = (MiniAdsView) activity.miniAdsLayout.getChildAt(0);
        assertEquals(1, activity.miniAdsLayout.getChildCount());
        assertEquals(3, view.getChildCount());
        TextView first = (TextView) view.getChildAt(0);
        assertEquals(Color.BLUE, ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(Color.WHITE, first.getCurrentTextColor());
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(60, view.getLayoutParams().height);
        assertEquals("AlphaAnimation", view.getInAnimation().getClass().getSimpleName());
    }

    @Test
    public void miniAdsWithoutLayoutArePlacedInTheActivity() throws Exception {
        Status status = new Status();
        activity.adsManager.loadMiniAds(activity, status);
        waitUntil(() -> status.data != null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        assertTrue(last instanceof MiniAdsView);
        // Without a layout the view is appended last to the activity's content frame, with five
        // items here, and the manager keeps it in miniView.
        assertEquals(5, ((MiniAdsView) last).getChildCount());
        assertEquals(last, activity.adsManager.miniView);
    }

    @Test
    public void interactiveAdsShowWithIconsAndCycleTheirAnimation() throws Exception {
        click(R.string.san_banner_id);
        waitUntil(() -> activity.interactiveLayout.getChildCount() == 1 && toast().startsWith("互动广告 10"));
        InteractiveAdsView view = (InteractiveAdsView) activity.interactiveLayout.getChildAt(0);
        assertEquals(10, view.getChildCount());
        ImageView icon = (ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        // Icons load separately after the view appears, so the test waits for the first item's
        // drawable before cycling the animation.
        waitUntil(() -> icon.getDrawable() != null);
        for (int i = 0; i < 3; i++) {
            click(R.string.san_poster_id);
        }
        assertEquals("AlphaAnimation", view.getInAnimation().getClass().getSimpleName());
    }

    @Test
    public void tableAdShowsClosesAfterTwoSecondsAndRotates() throws Exception {
        click(R.string.admob_id);
        waitUntil(() -> toast().startsWith("插屏广告 3: Star Notes, Puzzle Garden, Quick Weather"));
        click(R.string.feiwo_key);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertTrue(text(first.getWindow().getDecorView()).contains("Star Notes"));
        // After one second the dialog must still be open; the waitUntil that follows allows it
        // about five more seconds to close by itself.
        idle(1000);
        assertTrue(first.isShowing());
        waitUntil(() -> !first.isShowing());

        click(R.string.feiwo_key);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(text(second.getWindow().getDecorView()).contains("Puzzle Garden"));
        // This button closes the open dialog at once, before its timer runs.
        click(R.string.fei_wo_sec);
        assertFalse(second.isShowing());
        click(R.string.feiwo_key);
        Dialog third = ShadowDialog.getLatestDialog();
        assertTrue(text(third.getWindow().getDecorView()).contains("Quick Weather"));
        // the second ad's timer finds it closed already; only the third's closes one more
        idle(2600);
        assertFalse(third.isShowing());
        // After the three shows the head of tableAdsData is expected to hold SoftID 101.
        assertEquals(101, ((DevAdsVo) activity.adsManager.tableAdsData.get(0)).getSoftID());
    }

    @Test
    public void customAdsAndSingleAdReachTheStatusCallback() throws Exception {
        click(R.string.admob_poster_id);
        waitUntil(() -> toast().startsWith("自定义广告 15: Star Notes, Puzzle Garden"));
        assertTrue(toast().endsWith("Dot Painter"));
        // needDown waits for the user's click; without it the ads are downloaded at once
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(101));
        // Two more ads loaded this way must each post a notification, with ids 101 and 102.
        activity.adsManager.loadMoreCustomAds(activity, 2, false, new Status());
        waitUntil(() -> shadowOf(nm).getNotification(101) != null && shadowOf(nm).getNotification(102) != null);
        click(R.string.base_url_head);
        waitUntil(() -> toast().equals("单个广告 1: Star Notes"));
    }

    @Test
    public void singleAdWithAutoDownLoadIsDownloadedWithProgressAndInstalled() throws Exception {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Status status = new Status();
        activity.adsManager.loadSingleCustomAds(activity, true, status);
        // one UI task at a time, so that each of the download's notifications is seen
        List<Integer> progress = new ArrayList<>();
        Notification shown = null;
        // Up to 4000 rounds: run one queued task, or sleep 5 ms when none is queued, until the
        // notification text reads the finished message; each new Notification object counts as one
        // progress step.
        for (int i = 0; i < 4000 && (shown == null || !String.valueOf(shown.extras.get("android.text")).equals("下载完成")); i++) {
            if (main.isIdle()) Thread.sleep(5); else main.runOneTask();
            Notification n = shadowOf(nm).getNotification(101);
            if (n != null && n != shown) progress.add((shown = n).extras.getInt(Notification.EXTRA_PROGRESS));
        }
        assertEquals(101, ((DevAdsVo) status.data).getSoftID());
        // At least four steps, rising between the second and the next-to-last, and ending at 100;
        // on failure the message shows the whole list.
        assertTrue(progress.toString(), progress.size() > 3 && progress.get(1) < progress.get(progress.size() - 2));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // The finished download starts a view of the APK for install, and the saved file must be
        // 40960 bytes long.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(40960, new File(install.getData().getPath()).length());
    }

    @Test
    public void failedDownloadIsReportedAndInstallsNothing() throws Exception {
        // An ad built by hand whose download URL is expected to answer with HTTP 404.
        DevAdsVo vo = new DevAdsVo();
        vo.setSoftID(999);
        vo.setSoftPack("com.example.ads.missing");
        vo.setSoftName("Missing");
        vo.setSoftDown(AppUtil.getBaseUrl() + "ads_apk.php?id=999");
        String[] error = new String[1];
        new cn.melvono.vip.feng.util.DiyAdsLoader(activity, new MyDownloadManager.MyPregressUpdateListener() {
            public void onDownloadError(String appid, String msg) {
                error[0] = appid + ":" + msg;
            }

            public void onDownloadFinish(String appId, String fileName, String fileSize) {
                fail();
            }

            public void onDownloadPregress(String appid, float p, String speed) {
            }
        }).download(vo);
        // The error arrives as the app id and message joined by a colon; finishing would fail the
        // test, and no install may start.
        waitUntil(() -> error[0] != null);
        assertEquals("999:HTTP 404", error[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withTheServerStoppedTheDemoShowsTheFailure() throws Exception {
        StubServer.stop();
        try {
            click(R.string.admob_poster_id);
            waitUntil(() -> toast().startsWith("自定义广告加载失败"));
        } finally {
            // Restarting in finally keeps a failed wait from leaving the server down.
            StubServer.start();
        }
    }

    @Test
    public void parserRejectsFailedAndEmptyAnswers() throws Exception {
        AdsParser parser = new AdsParser(false);
        try {
            parser.parse("{\"status\":\"0\",\"msg\":\"uid missing\"}");
            fail();
        } catch (JSONException e) {
            assertEquals("uid missing", e.getMessage());
        }
        try {
            // A success status with an empty data array is also an error.
            parser.parse("{\"status\":\"1\",\"data\":[]}");
            fail();
        } catch (JSONException e) {
            assertEquals("no ads", e.getMessage());
        }
        // The status may also be a number; in single mode the parser returns only the first entry,
        // with its title as the soft name.
        Object one = new AdsParser(true).parse("{\"status\":1,\"data\":[{\"id\":7,\"title\":\"A\",\"download\":\"u\"},"
                + "{\"id\":8,\"title\":\"B\",\"download\":\"v\"}]}");
        assertEquals("A", ((DevAdsVo) one).getSoftName());
    }
}
