/*
 * Drives the offer-wall screens of the SDK the way a user would, starting each flow from the
 * demo's MainActivity and answering its requests from StubServer on the loopback address. The
 * helpers run in a fixed order: a click starts an activity, next builds it from the recorded
 * intent, and waitFor idles the main looper until the screen shows what the server sent. Views are
 * found by resource name through AppUtil. The tests read the wall's static lists and CURRENT_INDEX
 * directly, so each one opens a fresh wall. Installs come from the shadow package manager plus a
 * package-added broadcast, which is what moves offers and pays points.
 */
package cn.melvono.vip.feng.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melvono.vip.feng.business.impl.AdsApiFactory;
import cn.melvono.vip.feng.ui.util.ListenerHolder;
import cn.melvono.vip.feng.ui.view.MyHorizontalScrollView;
import cn.melvono.vip.feng.ui.view.PullToRefreshView;
import cn.melvono.vip.feng.util.AppUtil;
import cn.melvono.vip.feng.util.DevDevice;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The offer walls, the app detail, the deep tasks and the rules screen, from the library demo. */
@RunWith(RobolectricTestRunner.class)
public class WallTest {

    /**
     * SDK requests go to this URL through the ge.base.url property; the DevFuns test points it at
     * port 1 to force a failure and then sets it back.
     */
    private static final String BASE = "http://127.0.0.1:" + StubServer.PORT + "/sdk/";
    private Application app;
    private MainActivity demo;
    /**
     * Holds the controller of the activity next built most recently, so a test can drive that
     * activity's lifecycle, such as its destroy.
     */
    private ActivityController<? extends Activity> last;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set after the demo is built but before any wall is opened, so every wall request in the
        // test reads this value.
        System.setProperty("ge.base.url", BASE);
    }

    /**
     * Polls up to 200 rounds 25 ms apart, about five seconds plus the time of each round. Each
     * round first runs the posted main-looper work, so callbacks from background loads can update
     * the views before the check. If the condition never holds, the test fails and the message
     * names what it waited for.
     */
    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /** Builds the activity the last startActivity asked for. */
    private <T extends Activity> T next(Class<T> type) {
        // Runs posted work first, so a startActivity made from a callback is already recorded.
        ShadowLooper.idleMainLooper();
        // If nothing was started this is null, and the next line throws instead of failing the
        // assert.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        last = c;
        return c.get();
    }

    /**
     * The SDK's views have no R constants here, so each id is resolved from its resource name at
     * run time.
     */
    private static View view(Activity a, String id) {
        return a.findViewById(AppUtil.getResourceId(a, "id", id));
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private ScoreWallActivity openWall() throws Exception {
        // The demo's entry button is found under the id R.string.base_url_sting, and clicking it
        // starts ScoreWallActivity.
        demo.findViewById(R.string.base_url_sting).performClick();
        final ScoreWallActivity wall = next(ScoreWallActivity.class);
        // 5 offers on page 0: the first 4, then the next page when the list's end shows
        waitFor("page 0", () -> ScoreWallActivity.ad_list.size() == 5);
        return wall;
    }

    /**
     * Registers a minimal PackageInfo with the shadow package manager and then broadcasts
     * ACTION_PACKAGE_ADDED with a package: URI. The looper is idled so install receivers run
     * before this returns.
     */
    private void install(String pack) {
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pack;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pack)));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends DOWN, ten MOVE steps at 10 ms spacing and then UP at 200 ms. Each MOVE point is
     * interpolated linearly: for x from 300 to 20, step 5 is 300 + (20 - 300) * 5 / 10 = 160.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wallShowsPagesScoreAndTasksReloadsAndOpensAgain() throws Exception {
        final ScoreWallActivity wall = openWall();
        // With the starting score, the wall shows 300 points and 3 deep tasks.
        waitFor("score and deep tasks", () -> text(wall, "tv_scorewall_score").equals("300")
                && text(wall, "tv_deep_task_num").equals("3"));

        // a swipe to the left shows the apps page, the action bar picks the games page
        View pull = view(wall, "pull_view");
        // Dragging from x 300 to x 20 at the same height is a right-to-left swipe.
        drag(pull, 300, 150, 20, 150);
        // CURRENT_INDEX is static on the activity class, so the test reads the shown page without
        // a reference to the pager.
        waitFor("apps page", () -> ScoreWallActivity.CURRENT_INDEX == 1 && ScoreWallActivity.ad_app_list.size() == 4);
        MyHorizontalScrollView bar = (MyHorizontalScrollView) view(wall, "sv_actionbar");
        ((ViewGroup) bar.getChildAt(0)).getChildAt(2).performClick();
        // The bar's first child holds one view per page, and child 2 is the games page.
        waitFor("games page", () -> ScoreWallActivity.CURRENT_INDEX == 2 && ScoreWallActivity.ad_game_list.size() == 2);

        // a pull down reloads the shown page
        ScoreWallActivity.ad_game_list.remove(0);
        // Dragging down from near the top triggers pull to refresh. Because one game was removed
        // just before, getting back to 2 items shows the page really reloaded.
        drag(pull, 100, 20, 100, 400);
        waitFor("reload", () -> ScoreWallActivity.ad_game_list.size() == 2);

        // the score service's change shows the new score, not 0
        DevScoreUtil.getInstance(app).addScore(app, 50);
        app.sendBroadcast(new Intent(ScoreWallActivity.SCORE_ACTION));
        waitFor("new score", () -> text(wall, "tv_scorewall_score").equals("350"));

        view(wall, "tv_scorewall_score").performLongClick();
        // A long press on the score toasts the user id and channel the device was set up with.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("uid:YOUR_APP_KEY\t myChannel:my"));

        view(wall, "iv_scorewall_back").performClick();
        assertTrue(wall.isFinishing());
        // Destroying the wall clears its static offer list, and the next assert checks that.
        last.pause().stop().destroy();
        assertTrue(ScoreWallActivity.ad_list.isEmpty());
        // Opening again must load page 0 from empty back to its 5 offers, which openWall waits
        // for.
        openWall();
        // a manager got with the application context opens the wall too
        AdsManager.getAdsManager(app).loadPointsWall();
        // Read from the application's record, since the start came from the application context
        // rather than an activity.
        assertEquals(ScoreWallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailDownloadsInstallsAndEarnsPoints() throws Exception {
        ScoreWallActivity wall = openWall();
        // The PullToRefreshView's child 1 holds the pager, and that child's child 0 is the current
        // page's ListView.
        ListView page = (ListView) ((ViewGroup) ((PullToRefreshView) view(wall, "pull_view"))
                .getChildAt(1)).getChildAt(0);
        page.performItemClick(null, 0, 0);
        final ScoreDetailActivity detail = next(ScoreDetailActivity.class);
        waitFor("detail", () -> text(detail, "ge_detail_name").equals("Castle Dash"));
        assertEquals("Brick Games", text(detail, "ge_detail_company"));
        // The size line joins the size, the category and the download count as shown.
        assertEquals("40 KB  game  下载 5200", text(detail, "ge_detail_size"));
        assertEquals("Run, jump and build your castle", text(detail, "ge_detail_recommend"));
        assertEquals(3, ((LinearLayout) view(detail, "ge_detail_shots")).getChildCount());
        assertEquals(2, ((LinearLayout) view(detail, "ge_detail_signs")).getChildCount());
        // The status names the 50 points earned by installing and opening the app.
        assertEquals("安装并打开可得 50积分", text(detail, "ge_detail_status"));

        detail.runButton.performClick();
        waitFor("download", () -> "下載成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the download finishes, the progress bar is full.
        assertEquals(100, ((ProgressBar) view(detail, "ge_detail_progress")).getProgress());
        // After the download the package installer is started, recognised by the APK MIME type.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());

        install("com.example.offer.game");
        // After the install broadcast, the button becomes the run button.
        assertEquals("运行", detail.runButton.getText().toString());
        // The install is stored as a row of the SDK's table with install state 1 for that package.
        waitFor("recorded", () -> AdsApiFactory.getInstance(app)
                .select("soft_pack=? AND intall_state=1", new String[] { "com.example.offer.game" }).size() == 1);
        // the install receiver and the detail screen both start the score service: one install, paid once
        DevJiFenService service = Robolectric.buildService(DevJiFenService.class).create().get();
        int starts = 0;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(DevJiFenService.class.getName())) {
                service.onStartCommand(started, 0, ++starts);
            }
        }
        // Two starts are expected: one from the install receiver and one from the detail screen.
        assertEquals(2, starts);
        // The single payout takes the score from 300 to 350.
        waitFor("points", () -> DevScoreUtil.getInstance(app).getScore(app) == 350);
        // Half a second of waiting, then another check, gives any second payout time to arrive; a
        // double payout would show 400.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(350, DevScoreUtil.getInstance(app).getScore(app));
    }

    @Test
    public void detailWithoutSignsShowsAndUnknownAppShowsError() throws Exception {
        // A bare DevAdsVo with only a soft id is enough for the detail screen, which fetches the
        // rest itself.
        DevAdsVo vo = new DevAdsVo();
        vo.setSoftID(8);
        ScoreDetailActivity.open(demo, vo);
        final ScoreDetailActivity detail = next(ScoreDetailActivity.class);
        waitFor("detail", () -> text(detail, "ge_detail_name").equals("Page Turner"));
        // An app with no sign-in tasks still shows its detail, with an empty signs row.
        assertEquals(0, ((LinearLayout) view(detail, "ge_detail_signs")).getChildCount());

        // Id 99 gets no detail back from the server, so the screen shows its error view and keeps
        // the run button disabled.
        vo.setSoftID(99);
        ScoreDetailActivity.open(demo, vo);
        final ScoreDetailActivity missing = next(ScoreDetailActivity.class);
        waitFor("error", () -> view(missing, "ge_detail_error").getVisibility() == View.VISIBLE);
        assertFalse(missing.runButton.isEnabled());
    }

    @Test
    public void deepTasksSignInstalledAppsOnce() throws Exception {
        // The user id is made unique with System.nanoTime, so this test signs in as a user no
        // other run has used, on channel "my".
        DevDevice.getInstance().init(app, "user" + System.nanoTime(), "my");
        ScoreWallActivity wall = openWall();
        view(wall, "tv_scorewall_deep_runnable").performClick();
        final ScoreDeepTaskActivity tasks = next(ScoreDeepTaskActivity.class);
        final ListView list = (ListView) view(tasks, "ge_deep_list");
        // Both the 3 tasks and the 300 score must be shown before any row is tapped.
        waitFor("tasks", () -> list.getAdapter().getCount() == 3 && tasks.scoreText.getText().toString().equals("300"));

        // row 2 is the task of Pocket Tools; row 0 of Castle Dash, which is not installed
        View action = list.getAdapter().getView(0, null, list).findViewById(AppUtil.getResourceId(tasks, "id", "ge_item_action"));
        action.performClick();
        // An uninstalled app's task only toasts an install prompt that names the app.
        assertEquals("请先安装Castle Dash", ShadowToast.getTextOfLatestToast());

        install("com.example.offer.tool");
        // The tool package is installed now, so its sign-in goes through.
        list.getAdapter().getView(2, null, list).findViewById(AppUtil.getResourceId(tasks, "id", "ge_item_action")).performClick();
        // A sign-in pays 3 points: 300 + 3 = 303.
        waitFor("signed", () -> "签到成功 +3积分".equals(ShadowToast.getTextOfLatestToast())
                && tasks.scoreText.getText().toString().equals("303"));
        // The row is built again, so the button text reflects the adapter's updated state.
        TextView signed = list.getAdapter().getView(2, null, list).findViewById(AppUtil.getResourceId(tasks, "id", "ge_item_action"));
        assertEquals("已签到", signed.getText().toString());
        // the wall hears of the sign-in: one deep task fewer
        waitFor("wall count", () -> text(wall, "tv_deep_task_num").equals("2"));
    }

    @Test
    public void devFunsThemedGroupsRetryAndInstallMove() throws Exception {
        // The skin and the wall name are set on the manager before DevFuns is created, so its
        // title bar uses them.
        AdsManager.getAdsManager(demo).setPointsWallSkin("red");
        AdsManager.getAdsManager(demo).setPointsWallName("赚积分");
        // Nothing is expected to answer on port 1, so the first group load fails.
        System.setProperty("ge.base.url", "http://127.0.0.1:1/sdk/");
        ActivityController<DevFuns> controller = Robolectric.buildActivity(DevFuns.class, new Intent(demo, DevFuns.class)).setup();
        final DevFuns funs = controller.get();
        waitFor("failure", () -> funs.errorLayout.getVisibility() == View.VISIBLE);
        // The score comes from local storage, so it shows even when the offer load fails.
        assertEquals("300", funs.scoreView.getText().toString());
        // The title bar is found by the id 90900, and its child 2 shows the wall name that was
        // set.
        assertEquals("赚积分", ((TextView) ((ViewGroup) funs.findViewById(90900)).getChildAt(2)).getText().toString());
        assertNull("its own title bar only", funs.getActionBar());

        System.setProperty("ge.base.url", BASE);
        ((ViewGroup) funs.errorLayout).getChildAt(0).performClick();
        // The adapter is set only after a load succeeds, so it is checked for null before its
        // group 0 is counted.
        waitFor("groups", () -> funs.expandableList.getExpandableListAdapter() != null
                && funs.expandableList.getExpandableListAdapter().getChildrenCount(0) == 6);
        final ExpandableListAdapter groups = funs.expandableList.getExpandableListAdapter();
        assertEquals("安装试玩获取积分", groups.getGroup(0));
        // Group 1's first child is an entry with soft id -1.
        assertEquals(-1, ((DevAdsVo) groups.getChild(1, 0)).getSoftID());
        assertEquals(View.GONE, funs.errorLayout.getVisibility());

        // a downloaded offer with sign-in tasks, once installed, moves to "try again" (group 1)
        DevAdsVo tool = (DevAdsVo) groups.getChild(0, 2);
        assertEquals("com.example.offer.tool", tool.getSoftPack());
        // Inserting the offer into the SDK table records it as downloaded before the install
        // broadcast.
        AdsApiFactory.getInstance(app).insert(tool);
        install("com.example.offer.tool");
        // The same instance moves from group 0, which drops from 6 to 5, to the head of group 1.
        waitFor("moved", () -> groups.getChildrenCount(0) == 5 && groups.getChild(1, 0) == tool);

        // tapping an offer not installed (group 0, first row: flat position 1) opens its detail
        funs.expandableList.performItemClick(null, 1, 0);
        // The row at flat position 1 opens the detail with appid 7.
        assertEquals(7, next(ScoreDetailActivity.class).getIntent().getIntExtra("appid", 0));

        // a closed wall hears of installs no more
        controller.pause().stop().destroy();
        // ListenerHolder's private listeners list is read by reflection, to check that destroying
        // DevFuns removed it.
        java.lang.reflect.Field listeners = ListenerHolder.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((java.util.List<?>) listeners.get(ListenerHolder.listenerManager)).contains(funs));
    }

    @Test
    public void rulesScreenFromDemo() {
        // The demo's control found under R.string.show_list_ad opens RouleActivity.
        demo.findViewById(R.string.show_list_ad).performClick();
        RouleActivity rules = next(RouleActivity.class);
        // The rules screen's content view is a single TextView holding the numbered rules.
        TextView text = (TextView) ((ViewGroup) rules.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("1. 在积分墙中下载并安装应用"));
    }
}
