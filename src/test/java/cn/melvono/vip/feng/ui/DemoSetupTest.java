/*
 * Robolectric tests of MainActivity's set-up, where open builds the activity and drains the main
 * looper so the work init posts is done. They check the buttons and layouts, the score and rate
 * stored by init and its argument checks, the DevInstallGetter receiver and the DevJiFenService it
 * starts, the score report with its callbacks, toasts and broadcasts, and what onDestroy releases.
 * Rows for earlier offers are written straight into the AdsApiFactory store.
 */
package cn.melvono.vip.feng.ui;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import cn.melvono.vip.feng.business.AdsManageApi;
import cn.melvono.vip.feng.business.impl.AdsApiFactory;
import cn.melvono.vip.feng.dao.util.DevListener;
import cn.melvono.vip.feng.ui.util.ListenerHolder;
import cn.melvono.vip.feng.util.DataCache;
import cn.melvono.vip.feng.util.DevInstallGetter;
import cn.melvono.vip.feng.util.DevJiFenService;
import cn.melvono.vip.feng.util.DevScoreUtil;
import cn.melvono.vip.feng.vo.DevAdsVo;

import com.selnevo.app114.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The library demo (MainActivity) and the set-up, score, listener and install jobs it starts. */
@RunWith(RobolectricTestRunner.class)
public class DemoSetupTest {

    /**
     * Ids of every button the demo layout must show with text and a click listener.
     */
    private static final int[] BUTTONS = { R.string.app_name, R.string.topic_id, R.string.baidu_api_key,
            R.string.baidu_api_secret, R.string.mobi_banner_id, R.string.mobi_poster_id, R.string.admob_id,
            R.string.feiwo_key, R.string.fei_wo_sec, R.string.weixin_api_key, R.string.weibo_api_key,
            R.string.admob_poster_id, R.string.base_url_head, R.string.base_url_sting, R.string.san_banner_id,
            R.string.san_poster_id, R.string.show_list_ad };

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private ActivityController<MainActivity> open() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what the activity posted during set-up, so the results of init are in place before
        // the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Only the registered receivers of type DevInstallGetter; exactly one must exist while the
     * activity lives and none after destroy.
     */
    private List<BroadcastReceiver> installReceivers() {
        List<BroadcastReceiver> found = new ArrayList<>();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof DevInstallGetter) {
                found.add(w.broadcastReceiver);
            }
        }
        return found;
    }

    private static DevAdsVo ad(int id, String pack, int installed, int scoreState) {
        DevAdsVo vo = new DevAdsVo();
        vo.setSoftID(id);
        vo.setSoftPack(pack);
        vo.setInstalled(installed);
        vo.setSoftScoreState(scoreState);
        return vo;
    }

    @Test
    public void demoOpensWithItsViewsAndInitDone() {
        MainActivity a = open().get();
        for (int id : BUTTONS) {
            Button b = a.findViewById(id);
            assertTrue(b.getText().length() > 0);
            assertTrue(b.hasOnClickListeners());
        }
        assertNotNull(a.miniAdsLayout);
        assertNotNull(a.bottomLayout);
        assertNotNull(a.interactiveLayout);
        // The demo's init gives a default score of 300, a unit and a conversion rate of 10.
        assertEquals(300, a.adsManager.getScore());
        assertEquals("积分", a.adsManager.getScoreUnit());
        assertEquals(10f, DevScoreUtil.getInstance(a).getScoreConvertionRate(a), 0f);
        assertEquals(1, installReceivers().size());
        // AdsManager.conn is static, so it is also checked for null after destroy.
        assertTrue(AdsManager.conn instanceof DownServiceConnection);
    }

    @Test
    public void initRefusesBlankOrNegativeArguments() {
        AdsManager m = open().get().adsManager;
        // Each row has one blank, empty or null string, and both init overloads, with five and six
        // arguments, must refuse it.
        String[][] bad = { { " ", "c", "u" }, { "id", "", "u" }, { "id", "c", null } };
        for (String[] a : bad) {
            assertThrows(IllegalArgumentException.class, () -> m.init(a[0], a[1], a[2], 1f, 1));
            assertThrows(IllegalArgumentException.class, () -> m.init(a[0], a[1], "d", a[2], 1f, 1));
        }
        // Negative numbers are refused with these exact messages.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> m.init("id", "c", "u", -1f, 1));
        assertEquals("scoreRates can not be initialized smaller then 0", e.getMessage());
        e = assertThrows(IllegalArgumentException.class, () -> m.init("id", "c", "d", "u", 1f, -1));
        assertEquals("defaultScore can not be initialized smaller then 0", e.getMessage());
        // a rate of 0 is kept as 1.0
        m.init("id", "c", "u", 0f, 1);
        assertEquals(1f, DevScoreUtil.getInstance(app).getScoreConvertionRate(app), 0f);
    }

    @Test
    public void scoreButtonsChangeAndToastTheScore() {
        MainActivity a = open().get();
        // The add button raises the score by 10 and toasts the new value.
        a.addScoreButton.performClick();
        assertEquals("310", ShadowToast.getTextOfLatestToast());
        // the default score is stored on the first init only
        a.adsManager.init("YOUR_APP_KEY", "my", "积分", 10, 300);
        assertEquals(310, a.adsManager.getScore());
        a.minusScoreButton.performClick();
        assertEquals("300", ShadowToast.getTextOfLatestToast());
        // more points than the score holds are refused
        assertFalse(a.adsManager.minusScore(301));
        assertEquals(300, a.adsManager.getScore());
    }

    @Test
    public void installOfAStoredAdMarksItAndStartsTheScoreService() {
        open();
        AdsManageApi dao = AdsApiFactory.getInstance(app);
        dao.insert(ad(7, "com.example.offer.game", 0, 0));
        List<String> heard = new ArrayList<>();
        ListenerHolder.listenerManager.addListener((pkg, from, to, sign) -> heard.add(pkg + " " + from + ">" + to + " " + sign));

        shadowOf(app).clearStartedServices(); // the download service's bind
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        // A package with no stored row starts no service and tells no listener.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(heard.isEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer.game")));
        shadowOf(Looper.getMainLooper()).idle();
        // The stored row for the installed package is marked with install state 1, the score
        // service starts, listeners hear the package with 0>2 and false, and DataCache records it.
        assertEquals(1, dao.select("intall_state=?", new String[] { "1" }).size());
        assertEquals(DevJiFenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(List.of("com.example.offer.game 0>2 false"), heard);
        assertTrue(DataCache.installedSofts.containsKey("com.example.offer.game"));
    }

    @Test
    public void scoreServiceReportsInstallsAndTellsTheListeners() throws Exception {
        MainActivity a = open().get();
        AdsManageApi dao = AdsApiFactory.getInstance(app);
        // Three installed rows: one to award, one awarded before, and one the service reports as
        // unknown.
        dao.insert(ad(7, "com.example.offer.game", 1, 0));
        dao.insert(ad(8, "com.example.offer.reader", 1, 1)); // awarded before: not reported again
        dao.insert(ad(99, "com.example.unknown", 1, 0));
        List<String> told = new ArrayList<>();
        a.adsManager.setOnDevListener(new DevListener() {
            public void onDevSucceed(int points) { told.add("+" + points); }
            public void onDevFailed(String msg) { told.add(msg); }
        });

        // The report completes asynchronously, so the loop sleeps and drains the looper for up to
        // ten seconds until both callbacks arrive.
        Robolectric.buildService(DevJiFenService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && told.size() < 2; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("+50", "unknown app com.example.unknown"), told);
        // The award of 50 is added to the default of 300, and the toasts show both callbacks and
        // the award.
        assertEquals(350, a.adsManager.getScore());
        assertTrue(ShadowToast.showedToast("onDevSucceed:50"));
        assertTrue(ShadowToast.showedToast("onDevFail:unknown app com.example.unknown"));
        assertTrue(ShadowToast.showedToast("+50积分"));
        assertEquals(1, dao.select("score_state=? AND soft_pack=?", new String[] { "1", "com.example.offer.game" }).size());
        // The failed package is kept in DataCache.failedScoreApps, and the awarded row now has
        // score state 1.
        assertTrue(DataCache.failedScoreApps.containsKey("com.example.unknown"));
        List<String> sent = new ArrayList<>();
        // Broadcast actions in the order sent, with the deepTask extra appended when present.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent.add(i.getAction() + (i.hasExtra("deepTask") ? "=" + i.getStringExtra("deepTask") : ""));
        }
        assertEquals(List.of("cn.melvono.get_score_success", "cn.melvono.change.score", "cn.melvono.get.task=2",
                "cn.melvono.get_score_error"), sent);
    }

    @Test
    public void onDestroyReleasesWhatInitSetUp() {
        ActivityController<MainActivity> c = open();
        // Taking the activity through pause, stop and destroy must undo init: the install
        // receiver, the static conn, the service binding and the score service.
        c.pause().stop().destroy();
        assertTrue(installReceivers().isEmpty());
        assertNull(AdsManager.conn);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(DevJiFenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
