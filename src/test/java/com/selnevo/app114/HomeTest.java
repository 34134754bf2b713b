/*
 * Exercises the home screen and the screens reached from it under Robolectric against the stub
 * server: the sliding menus, the content tabs with their pulls and banners, topic subscriptions,
 * the right menu's entries, search, history, favourites, random videos and feedback. Content loads
 * off the main thread, so tests poll with await, which advances the main looper by 100 ms of
 * simulated time between checks. Lists on screen are found through StartTest.shownList and the
 * shown helper, which skips hidden views. Several tests point the static Constant.BASE_URL_STRING
 * at a closed port to make requests fail, and restore it in a finally block so later tests get the
 * stub server.
 */
package com.selnevo.app114;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevo.app114.activity.AboutUsActivity;
import com.selnevo.app114.activity.BoardActivity;
import com.selnevo.app114.activity.CollectActivity;
import com.selnevo.app114.activity.FeedbackActivity;
import com.selnevo.app114.activity.HistoryActivity;
import com.selnevo.app114.activity.RandomActivity;
import com.selnevo.app114.activity.RssActivity;
import com.selnevo.app114.activity.SearchActivity;
import com.selnevo.app114.activity.SearchResultActivity;
import com.selnevo.app114.activity.VideoActivity;
import com.selnevo.app114.adapter.BaseContentAdapter;
import com.selnevo.app114.entity.MNew;
import com.selnevo.app114.entity.MPart;
import com.selnevo.app114.entity.MVideo;
import com.selnevo.app114.fragment.LeftMenuFragment;
import com.selnevo.app114.fragment.SingleTypeFragment;
import com.selnevo.app114.widget.MyViewPager;
import com.selnevo.app114.widget.myslidingmenu.SlidingMenu;
import com.selnevo.app114.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.FeedbackEndpoints;
import stubserver.StubServer;

import static com.selnevo.app114.StartTest.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home: menus, content tabs, search, history, favourites, subscriptions, random, feedback. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Shadow of the application, which records started activities for the assertions.
     */
    ShadowApplication app;
    Context ctx;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ctx = RuntimeEnvironment.getApplication();
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Reset in each test so counts the left menu keeps do not carry over from one test to the
        // next.
        LeftMenuFragment.showCountMap = new HashMap<String, Integer>(); // as the welcome screen does
    }

    /** Waits (a minute at most: the store is slow on a busy machine) for done. */
    static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 600 rounds of 100 ms simulated looper time plus a 100 ms real sleep, about a
        // minute in all; the AssertionError names what was awaited, so a timeout tells which step
        // stalled.
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.call()) return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    BoardActivity board() throws Exception {
        final BoardActivity board = Robolectric.buildActivity(BoardActivity.class, new Intent(ctx, BoardActivity.class)).setup().get();
        // Clearing the starts recorded during launch makes getNextStartedActivity return later
        // only what the test itself opened.
        await("the first tab's items", () -> shownList(board.findViewById(R.id.content)) != null);
        app.clearNextStartedActivities();
        return board;
    }

    /**
     * Sends a down, five moves at even steps 10 ms apart and an up at 60 ms: drag(v, 30, 200, 250,
     * 205) moves through x 74, 118, 162, 206, 250 and y 201 to 205. The looper is then idled so
     * work posted by the gesture finishes.
     */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger held on the banner over a 5 s tick holds its page; after it lets go the next tick turns it. */
    static void holdOverATick(MyViewPager pager) {
        int page = pager.getCurrentItem();
        long t = SystemClock.uptimeMillis();
        // The down and the three moves to x 80, 60 and 40 leave the finger on the pager with no
        // up, so its tick must not turn the page during the 5 s of simulated time.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // the pager takes the drag over from the picture once it passes its slop, and sees the moves after that
        for (int i = 1; i <= 3; i++) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100 - 20 * i, 10, 0));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(page, pager.getCurrentItem());
        // The up comes at t + 5030, just after the held tick; the page is read again because the
        // drag itself may have moved it.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 5030, MotionEvent.ACTION_UP, 40, 10, 0));
        page = pager.getCurrentItem(); // where the drag left it
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The next tick goes one page on and wraps: with 4 pages, page 3 goes to 0.
        assertEquals((page + 1) % pager.getAdapter().getCount(), pager.getCurrentItem());
    }

    /** The first shown view of the class below root. */
    @SuppressWarnings("unchecked")
    static <T extends View> T shown(View root, Class<T> type) {
        // A view that is not VISIBLE ends the search of its whole subtree, so a view inside a GONE
        // or INVISIBLE parent is never returned, even if it is VISIBLE itself.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The search is depth first in child order, and root itself is tested before any child.
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = shown(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
    }

    /** The resources with the tab configuration's first item, news, hidden. */
    static Resources newsHidden(Resources r) {
        // A new Resources over the same assets, metrics and configuration, so every lookup except
        // the overridden one behaves as in the original.
        return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] items = super.getStringArray(id);
                // Only content_item changes, with its first entry replaced by content_1:false;
                // other arrays come back as the parent class returns them.
                if (id == R.array.content_item) items[0] = "content_1:false";
                return items;
            }
        };
    }

    public static class NewsHiddenBoard extends BoardActivity {
        Resources res;

        @Override
        public Resources getResources() {
            // The wrapped resources are built on first use and then kept, so later calls return
            // the same object.
            return res != null ? res : (res = newsHidden(super.getResources()));
        }
    }

    public static class NewsHiddenCollect extends CollectActivity {
        Resources res;

        @Override
        public Resources getResources() {
            return res != null ? res : (res = newsHidden(super.getResources()));
        }
    }

    static void click(ListView list, int position) {
        // A fresh row view is built for the click, and position serves as the item id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void menusOpenAndCloseByButtonsAndSwipeGivingTheirSides() throws Exception {
        BoardActivity board = board();
        final ArrayList<Boolean> opens = new ArrayList<>();
        // The board's local broadcasts on LEFT_MENU_BROAD_STRING whose action is SHOW_LEFT_STRING
        // carry an open flag; the list records each flag in order.
        LocalBroadcastManager.getInstance(board).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BoardActivity.SHOW_LEFT_STRING.equals(intent.getStringExtra("action"))) {
                    opens.add(intent.getBooleanExtra("open", false));
                }
            }
        }, new IntentFilter(BoardActivity.LEFT_MENU_BROAD_STRING));
        SlidingMenu menu = board.getSlidingMenu();
        View left = board.findViewById(R.id.menu_frame), right = board.findViewById(R.id.right_frame);
        View rightButton = menu.getChildAt(2).findViewById(R.id.right_menu); // the title bar's, not the menu's list

        // The left button toggles the left menu; the assertions check both the menu's state and
        // which frame is shown, so that left and right never show at once.
        board.findViewById(R.id.left_menu).performClick();
        assertTrue(menu.isMenuShowing() && !menu.isSecondaryMenuShowing());
        assertTrue(left.isShown() && !right.isShown());
        board.findViewById(R.id.left_menu).performClick();
        assertFalse(menu.isMenuShowing() || left.isShown());
        rightButton.performClick();
        assertTrue(menu.isSecondaryMenuShowing() && right.isShown() && !left.isShown());
        rightButton.performClick();
        assertFalse(menu.isMenuShowing());
        ShadowLooper.idleMainLooper();
        // Only the left side (0) opening and the content (1) coming back are told to the left menu.
        assertEquals("[true, false, false]", opens.toString()); // closing the right menu shows the content (1) too

        // A swipe to the right opens the left menu, back to the left closes it, on to the right menu.
        drag(menu, 30, 200, 250, 205);
        assertTrue(menu.isMenuShowing() && !menu.isSecondaryMenuShowing());
        drag(menu, 290, 200, 60, 205);
        assertFalse(menu.isMenuShowing());
        drag(menu, 290, 200, 60, 205);
        assertTrue(menu.isSecondaryMenuShowing());
        drag(menu, 10, 300, 12, 300); // a tap on the uncovered content closes it
        assertFalse(menu.isMenuShowing());
        drag(menu, 150, 100, 160, 300); // an up-down drag is the list's
        assertFalse(menu.isMenuShowing());
        // The second half adds true for the swipe that opens the left menu, false when the left
        // menu closes, nothing when the right menu opens, and false when the tap closes it.
        assertEquals("[true, false, false, true, false, false]", opens.toString());
    }

    @Test
    public void leftMenuListsSubscribedTopicsOfTheTabAndTappingOneReloadsThatCategory() throws Exception {
        final BoardActivity board = board();
        ListView topics = (ListView) board.findViewById(R.id.left_list);
        // The board's left list shows only the subscribed topics of the first tab.
        assertEquals(3, topics.getAdapter().getCount()); // 体育 is not subscribed
        board.findViewById(R.id.left_menu).performClick();
        click(topics, 1);
        // The tap reloads the content with the 娱乐 category, seen when the class of the first item
        // changes; the menu then closes and the title follows the topic.
        await("娱乐", () -> "娱乐".equals(((MNew) shownList(board.findViewById(R.id.content)).get(0)).getClasses()));
        assertEquals(3, shownList(board.findViewById(R.id.content)).size());
        assertEquals("娱乐", title(board));
        assertFalse(board.getSlidingMenu().isMenuShowing());

        // The picture tab lists its own topics and shows its first one.
        ((LinearLayout) board.findViewById(R.id.main_bottom)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("美图精选", ((com.selnevo.app114.entity.Topic) topics.getAdapter().getItem(0)).getTitle());
        assertEquals(2, topics.getAdapter().getCount());
        assertEquals("美图精选", title(board));
        // 随便看看 (id 2) is a random page; the next category is its own again
        await("美图精选", () -> shownList(board.findViewById(R.id.content)) != null);
        // The list is copied so that the wait below can tell when the random page has replaced it.
        final ArrayList<?> chosen = new ArrayList<>(shownList(board.findViewById(R.id.content)));
        click(topics, 1);
        await("随便看看", () -> !chosen.equals(shownList(board.findViewById(R.id.content))));
        // 壁纸 is sent straight by broadcast, and its page of 4 items must load after the random
        // one.
        showContent("2", "壁纸", "3", null);
        await("壁纸", () -> shownList(board.findViewById(R.id.content)).size() == 4);
    }

    @Test
    public void editOpensSubscriptionsWhereCheckboxesAreKeptAndRefreshFetchesTopics() throws Exception {
        BoardActivity board = board();
        board.findViewById(R.id.left_edit).performClick();
        // The edit button opens RssActivity for a result, and the intent carries the tab's type in
        // count.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(RssActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("1", started.intent.getStringExtra("count"));
        assertEquals(1086, started.requestCode);

        final RssActivity rss = Robolectric.buildActivity(RssActivity.class, started.intent).setup().get();
        ListView list = (ListView) rss.findViewById(R.id.rss_list);
        assertEquals(4, list.getAdapter().getCount());
        ((CheckBox) list.getAdapter().getView(3, null, list).findViewById(R.id.show)).performClick(); // 体育 on
        // Subscribing shows a toast naming the topic; unsubscribing row 1 then drops 娱乐, which
        // leaves 3 subscribed topics of type 1.
        assertEquals("已订阅 体育", ShadowToast.getTextOfLatestToast());
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.show)).performClick(); // 娱乐 off
        assertEquals(3, MoFangApplication.application.manager.queryTopicByTypeidAndRss("1", "true").size());
        assertEquals(4, list.getAdapter().getCount()); // in the edit list it stays, unchecked

        rss.findViewById(R.id.title_btn_right).performClick();
        // The right title button fetches the topics again; the wait ends on the success toast.
        await("the topics", () -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, list.getAdapter().getCount()); // every topic again, 娱乐 can be subscribed
        assertEquals(3, MoFangApplication.application.manager.queryTopicByTypeidAndRss("1", "true").size()); // the choices survive

        rss.findViewById(R.id.title_btn_left).performClick();
        assertTrue(rss.isFinishing());
        // Going back finishes the screen with RESULT_OK, which is then handed to the board through
        // receiveResult, as happens once the screen closes.
        assertEquals(Activity.RESULT_OK, shadowOf(rss).getResultCode());
        ShadowToast.reset();
        shadowOf(board).receiveResult(started.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // ShadowToast was reset before the result, so null here shows that the board handled the
        // result without showing any toast.
        assertNull("no login toast", ShadowToast.getTextOfLatestToast());
        ListAdapter menu = ((ListView) board.findViewById(R.id.left_list)).getAdapter();
        // The left menu is rebuilt from the new subscriptions: 娱乐 is gone and 体育 follows 科技.
        assertEquals("最新资讯 科技 体育", ((com.selnevo.app114.entity.Topic) menu.getItem(0)).getTitle() + " "
                + ((com.selnevo.app114.entity.Topic) menu.getItem(1)).getTitle() + " "
                + ((com.selnevo.app114.entity.Topic) menu.getItem(2)).getTitle());
    }

    @Test
    public void rightMenuItemsComeFromTheConfigurationAndOpenTheirScreens() throws Exception {
        BoardActivity board = board();
        LinearLayout items = (LinearLayout) board.findViewById(R.id.right_frame).findViewById(R.id.right_menu);
        // names and opens run in parallel; a null in opens marks an item whose started screen is
        // not checked, so the loop does not click it.
        String[] names = { "搜索", "精品推荐", "扫一扫", "积分墙", "给个好评", "浏览历史", "试试手气", "关于我们", "清除缓存", "意见反馈", "我的收藏", "下载管理" };
        String[] opens = { "SearchActivity", "WebViewActivity", "SaoActivity", null, null, "HistoryActivity", "RandomActivity", "AboutUsActivity", null,
                "FeedbackActivity", "CollectActivity", "DownloadControlActivity" };
        assertEquals(names.length, items.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View row = items.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.item_text)).getText().toString());
            if (opens[i] == null) continue;
            row.performClick();
            assertEquals("com.selnevo.app114.activity." + opens[i], app.getNextStartedActivity().getComponent().getClassName());
        }
        items.getChildAt(1).performClick();
        // 精品推荐 passes its page address in the url extra, which must be exactly this.
        assertEquals("http://static.apps.example/recommand.aspx?typeid=2", app.getNextStartedActivity().getStringExtra("url"));

        // 清除缓存 measures and clears Picasso's cache, which the list's pictures fill
        await("the pictures", () -> MoFangApplication.imageCache.size() > 0);
        // The size in KB for the toast, at least 1: 3000 bytes gives 3000 / 1024 = 2, and 500
        // bytes gives 0 and so 1.
        int kb = Math.max(1, MoFangApplication.imageCache.size() / 1024);
        items.getChildAt(java.util.Arrays.asList(names).indexOf("清除缓存")).performClick();
        assertEquals(0, MoFangApplication.imageCache.size());
        // The toast is the clear_done string with $var replaced by that KB count.
        assertEquals(board.getString(R.string.clear_done).replace("$var", kb + ""), ShadowToast.getTextOfLatestToast());
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void contentTabsPageByPullingAndShowNoNetworkAndTheVideoBanner() throws Exception {
        final BoardActivity board = board();
        final View content = board.findViewById(R.id.content);
        PullToRefreshListView ptr = shown(content, PullToRefreshListView.class);
        final ListView list = ptr.getRefreshableView();
        // The first page of the news tab holds 20 items.
        assertEquals(20, shownList(content).size());

        // Pull up at the end loads page 2 (the last 2 of 22), pull down at the top page 1 again.
        float h = list.getHeight();
        // Selecting the last row and idling puts the list at its end, where a pull up loads more;
        // the first row is selected the same way before the pull down.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Dragging from h - 20 up to 20 pulls up over nearly the whole height of the list.
        drag(ptr, 100, h - 20, 100, 20);
        await("page 2", () -> shownList(content).size() == 22);
        list.setSelection(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        drag(ptr, 100, 20, 100, h - 20);
        await("page 1", () -> shownList(content).size() == 20);

        // No answer from the server: the list stays and a toast tells.
        String base = Constant.BASE_URL_STRING;
        // Nothing listens on port 1 of loopback, so the refresh fails.
        Constant.BASE_URL_STRING = "http://127.0.0.1:1/app/";
        try {
            drag(ptr, 100, 20, 100, h - 20);
            await("the toast", () -> "网络不给力，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Constant.BASE_URL_STRING = base;
        }
        assertEquals(20, shownList(content).size());
        assertEquals(View.GONE, ptr.getChildAt(0).getVisibility()); // the pull's label is gone

        // The video tab: its list, and the banner of "最新视频" with 4 pages that advance every 5 s.
        ((LinearLayout) board.findViewById(R.id.main_bottom)).getChildAt(2).performClick();
        await("the videos", () -> shownList(content) != null && shownList(content).get(0) instanceof MVideo);
        await("the banner", () -> shown(content, MyViewPager.class) != null);
        MyViewPager pager = shown(content, MyViewPager.class);
        assertEquals(4, pager.getAdapter().getCount());
        // The dots row is found as the parent of point_4; with 4 pages point_4 must be hidden and
        // point_3 shown.
        View dots = (View) board.findViewById(R.id.point_4).getParent();
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(View.GONE, dots.findViewById(R.id.point_4).getVisibility());
        assertEquals(View.VISIBLE, dots.findViewById(R.id.point_3).getVisibility());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // One 5 s tick moves the banner from page 0 to 1.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // Clicking the first page opens the player with that video's id in ids.
        pager.getChildAt(0).performClick();
        Intent video = app.getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v1", video.getStringExtra("ids"));
        // 最新视频, another category and 最新视频 again within 5 s: still one page a turn
        showContent("4", "搞笑视频", "3", null);
        // 搞笑视频 hides the banner, and switching back to 最新视频 shows it again; the next 5 s must then
        // turn exactly one page.
        await("the banner hidden", () -> pager.getVisibility() == View.GONE);
        showContent("4", "最新视频", "1", null);
        await("the banner again", () -> pager.getVisibility() == View.VISIBLE);
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        // The same banner must also stay put under a held finger and move on after release.
        holdOverATick(pager);

        // The parts tab.
        ((LinearLayout) board.findViewById(R.id.main_bottom)).getChildAt(3).performClick();
        await("the parts", () -> shownList(content) != null && shownList(content).get(0) instanceof MPart);
    }

    Fragment host(Fragment fragment) {
        // A bare FragmentActivity hosts the fragment, so it runs without the board around it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitAllowingStateLoss skips the state-loss check, and the idle runs the pending
        // transaction so the fragment's view exists on return.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    static void showContent(String type, String classes, String id, String link) {
        // show_content_string is the local broadcast the content fragments take their category
        // from; type, classes and id choose it, and link is added only when given.
        Intent i = new Intent("show_content_string").putExtra("type", type).putExtra("classes", classes).putExtra("id", id);
        if (link != null) i.putExtra("link", link);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(i);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void webTabLoadsTheTopicsLink() throws Exception {
        BoardActivity board = board();
        ((LinearLayout) board.findViewById(R.id.main_bottom)).getChildAt(4).performClick(); // its left menu shows 专题首页
        // Tab 4 is the web tab; its WebView must have loaded the stub server's special.html.
        ShadowLooper.idleMainLooper();
        assertEquals("专题首页", title(board));
        assertEquals("http://127.0.0.1:8614/app/page/special.html",
                shadowOf(shown(board.findViewById(R.id.content), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void singleTypeLabelsSwitchBetweenNewestAndMostViewed() throws Exception {
        // Created without an argument; the category comes from the broadcast below.
        final Fragment single = host(SingleTypeFragment.newInstance(null));
        showContent("4", "最新视频", "1", null);
        final View root = single.getView();
        // 16 items in newest order, with 最新视频 10 first.
        await("the newest", () -> shownList(root) != null && shownList(root).size() == 16);
        ArrayList<?> newest = shownList(root);
        assertEquals("最新视频 10", ((MVideo) newest.get(0)).getT());

        root.findViewById(R.id.text_h).performClick();
        ShadowLooper.idleMainLooper();
        // The most viewed list is a new list object, so the wait tests it by identity.
        await("the most viewed", () -> shownList(root) != newest && shownList(root).size() == 16);
        ArrayList<?> hot = shownList(root);
        assertEquals("最新视频 12", ((MVideo) hot.get(0)).getT());
        assertEquals(single.getResources().getColor(R.color.main_bottom), ((TextView) root.findViewById(R.id.text_h)).getCurrentTextColor());
        root.findViewById(R.id.text_n).performClick();
        ShadowLooper.idleMainLooper();
        // Switching back to newest shows the same list object as before, not a reload.
        assertTrue(shownList(root) == newest);

        // a random category sorts by "5"; both lists are awaited, as a list that loads late adds the next class's page to it
        final ArrayList<?> newestBefore = new ArrayList<>(newest), hotBefore = new ArrayList<>(hot);
        showContent("4", "随机视频", "2", null);
        await("the random newest", () -> !newestBefore.equals(shownList(root)));
        root.findViewById(R.id.text_h).performClick();
        await("the random most viewed", () -> !hotBefore.equals(shownList(root)));
        final ArrayList<?> random = new ArrayList<>(shownList(root));
        // the next class sorts each list by its own sort again
        showContent("4", "最新视频", "1", null);
        // Both must hold: the random list is replaced, and the most viewed order is back with 最新视频
        // 12 first.
        await("the most viewed again", () -> !random.equals(shownList(root)) && "最新视频 12".equals(((MVideo) shownList(root).get(0)).getT()));
        root.findViewById(R.id.text_n).performClick();
        await("the newest again", () -> "最新视频 10".equals(((MVideo) shownList(root).get(0)).getT()));
        // This fragment's banner must also hold under a held finger and move on after release.
        holdOverATick(shown(root, MyViewPager.class));
    }

    @Test
    public void searchKeepsItsHistoryRefusesAnEmptyWordAndShowsOneTabPerType() throws Exception {
        // Clears the stored search words so that the history list starts empty.
        MoFangApplication.application.clearnSearchHis();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.search_ok).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // No result screen is started for an empty word.
        assertNull(app.getNextStartedActivity());

        ((EditText) search.findViewById(R.id.search_text)).setText(" 地铁 ");
        // The spaces around the word are dropped: the title extra is 地铁, and the history keeps one
        // entry.
        search.findViewById(R.id.search_ok).performClick();
        Intent result = app.getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("地铁", result.getStringExtra("title"));
        ListView history = (ListView) search.findViewById(R.id.search_history);
        assertEquals(1, history.getAdapter().getCount());
        // Tapping the history entry searches again with the same word.
        click(history, 0);
        assertEquals("地铁", app.getNextStartedActivity().getStringExtra("title"));
        search.findViewById(R.id.clearn_history).performClick();
        assertEquals(0, history.getAdapter().getCount());

        final SearchResultActivity found = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get();
        // The results screen has one tab per type, four in all.
        assertEquals(4, ((LinearLayout) found.findViewById(R.id.main_bottom)).getChildCount());
        await("the news found", () -> shownList(found.findViewById(R.id.content)) != null);

        // A word nothing has: the empty page says so.
        final SearchResultActivity none = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(ctx, SearchResultActivity.class).putExtra("title", "没有这个词")).setup().get();
        // With no match, null_layout shows and list_null holds the empty text.
        await("the empty page", () -> none.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
        assertEquals("暂无内容", ((TextView) none.findViewById(R.id.list_null)).getText().toString());
    }

    @Test
    public void historyAndFavouritesShowTheStoreAndDeleteAfterAsking() throws Exception {
        for (int i = 1; i <= 2; i++) {
            MNew n = new MNew();
            n.setId("h" + i);
            n.setT("看过" + i);
            n.setDate("2026-12-01 10:00:00");
            // The same addMNewHistory call stores rows under history here and under favrate below;
            // each screen shows only its own kind.
            MoFangApplication.application.manager.addMNewHistory(n, "history");
        }
        MNew fav = new MNew();
        fav.setId("f1");
        fav.setT("收藏1");
        fav.setDate("2026-12-01 10:00:00");
        MoFangApplication.application.manager.addMNewHistory(fav, "favrate");

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(4, ((LinearLayout) history.findViewById(R.id.main_bottom)).getChildCount());
        ArrayList<?> rows = shownList(history.findViewById(R.id.content));
        assertEquals(2, rows.size());
        history.findViewById(R.id.title_btn_right).performClick();
        // Clearing asks first; accepting empties the list, shows the empty text and leaves no
        // history rows of type 1 in the store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shownList(history.findViewById(R.id.content)));
        assertEquals(View.VISIBLE, shown(history.findViewById(R.id.content), TextView.class).getVisibility());
        assertEquals(0, MoFangApplication.application.manager.queryHistory("1", "history").size());

        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        rows = shownList(collect.findViewById(R.id.content));
        assertEquals("收藏1", ((MNew) rows.get(0)).getT());
        assertEquals(1, rows.size());

        // with news hidden the tabs start at the pictures, and a tap marks its own tab
        LinearLayout tabs = (LinearLayout) Robolectric.buildActivity(NewsHiddenCollect.class).setup().get().findViewById(R.id.main_bottom);
        // With news hidden, three tabs remain.
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        int on = ctx.getResources().getColor(R.color.main_bottom);
        // The tapped tab's text takes the main_bottom colour and the first tab's does not.
        assertEquals(on, ((TextView) tabs.getChildAt(2).findViewById(R.id.button)).getCurrentTextColor());
        assertFalse(on == ((TextView) tabs.getChildAt(0).findViewById(R.id.button)).getCurrentTextColor());
    }

    @Test
    public void historyTabsShowAllTwentyNineItemsBetweenTheirAds() throws Exception {
        // Adds 29 items of each kind (news, pictures, videos and parts); parts go under both
        // history and nomal.
        com.selnevo.app114.db.DBManager store = MoFangApplication.application.manager;
        for (int i = 0; i < 29; i++) {
            MNew n = new MNew();
            n.setId("n" + i);
            n.setDate("2026-12-01 10:00:00");
            store.addMNewHistory(n, "history");
            com.selnevo.app114.entity.MPicture p = new com.selnevo.app114.entity.MPicture();
            p.setId("p" + i);
            store.addMPictureHistory(p, "history");
            MVideo v = new MVideo();
            v.setId("v" + i);
            store.addMovieHistory(v, "history");
            MPart part = new MPart(); // a gif whose height is empty
            part.setId("s" + i);
            part.setField1("2");
            part.setField3("");
            part.setP("");
            part.setFromurl("");
            part.setIs_ding("false");
            store.addMPartHistory(part, "history");
            store.addMPartHistory(part, "nomal");
        }
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        for (int t = 0; t < 4; t++) {
            ((LinearLayout) history.findViewById(R.id.main_bottom)).getChildAt(t).performClick();
            ShadowLooper.idleMainLooper();
            ListView list = shown(history.findViewById(R.id.content), ListView.class);
            int items = 0;
            // Rows whose news_item is not shown are ad rows and are not counted.
            for (int r = 0; r < list.getAdapter().getCount(); r++) {
                if (list.getAdapter().getView(r, null, list).findViewById(R.id.news_item).getVisibility() == View.VISIBLE) items++;
            }
            assertEquals(29, items); // the last one too, after the ads at rows 10, 20 and 30
        }
    }

    @Test
    public void randomShowsTwentyVideosAndRefreshLoadsAnother() throws Exception {
        final RandomActivity random = Robolectric.buildActivity(RandomActivity.class).setup().get();
        final ListView list = (ListView) random.findViewById(R.id.random_list);
        // 20 videos with an ad row after every 10 gives 22 rows.
        await("20 videos", () -> list.getAdapter().getCount() == 20 + 2); // an ad row after every 10
        final String first = ids(list);
        random.findViewById(R.id.title_btn_right).performClick();
        // The refresh swaps in another 20, seen as a changed id string, and the adapter's data
        // still holds 20.
        await("another 20", () -> !ids(list).equals(first));
        assertEquals(20, ((BaseContentAdapter) list.getAdapter()).getData().size());
    }

    static String ids(ListView list) {
        // Joins the ids with commas so that two lists can be compared as text.
        StringBuilder s = new StringBuilder();
        for (Object v : ((BaseContentAdapter) list.getAdapter()).getData()) s.append(((MVideo) v).getId()).append(',');
        return s.toString();
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsOneThenThanksAndCloses() throws Exception {
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With no text, the send button only shows a toast and keeps the screen open.
        feedback.findViewById(R.id.title_right_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feed_content)).setText("很好用 & more, 谢谢?");
        // No answer from the server: the screen stays and says so.
        String base = Constant.BASE_URL_STRING;
        Constant.BASE_URL_STRING = "http://127.0.0.1:1/app/";
        try {
            feedback.findViewById(R.id.title_right_layout).performClick();
            await("the toast", () -> "网络不给力，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Constant.BASE_URL_STRING = base;
        }
        assertFalse(feedback.isFinishing());
        // Sending again with the server back closes the screen with a thank-you toast.
        feedback.findViewById(R.id.title_right_layout).performClick();
        await("closing", feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The stub records each feedback post; the last one must carry the text unchanged despite
        // the &, the comma and the question mark, 空 as contact when none was entered, and topic
        // 114.
        Map<String, String> got = FeedbackEndpoints.FEEDBACK.get(FeedbackEndpoints.FEEDBACK.size() - 1);
        assertEquals("很好用 & more, 谢谢?", got.get("content"));
        assertEquals("空", got.get("contact"));
        assertEquals("114", got.get("topicid"));
    }

    /** The registered receivers of the app's fragments. */
    static java.util.Set<Object> fragmentReceivers() throws Exception {
        // Reads LocalBroadcastManager's private mReceivers map by reflection, whose keys are the
        // registered receivers; getDeclaredField throws NoSuchFieldException if the support
        // library has no field by that name.
        java.lang.reflect.Field f = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        f.setAccessible(true);
        java.util.Set<Object> found = new java.util.HashSet<>();
        for (Object r : ((Map<?, ?>) f.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).keySet())
            if (r.getClass().getName().startsWith("com.selnevo.app114.fragment.")) found.add(r);
        return found;
    }

    @Test
    public void videoListsEndAFailedPullKeepTheirChildrenAndLeaveNothingBehind() throws Exception {
        // Receivers left by earlier work form the baseline, so only this test's own must go.
        java.util.Set<Object> before = fragmentReceivers();
        org.robolectric.android.controller.ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        final SingleTypeFragment single = SingleTypeFragment.newInstance(null);
        final Fragment content = com.selnevo.app114.fragment.ContentFragment.newInstance("4");
        // Both fragments share android.R.id.content; the wait below needs a shown banner in both
        // of the single-type fragment's lists and in the content fragment.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, content).add(android.R.id.content, single).commit();
        ShadowLooper.idleMainLooper();
        showContent("4", "最新视频", "1", null);
        final ViewGroup lists = (ViewGroup) single.getView().findViewById(R.id.content);
        await("the banners", () -> lists.getChildAt(0).findViewById(R.id.video_view_pager).getVisibility() == View.VISIBLE
                && lists.getChildAt(1).findViewById(R.id.video_view_pager).getVisibility() == View.VISIBLE
                && content.getView().findViewById(R.id.video_view_pager).getVisibility() == View.VISIBLE);

        // a pull that fails ends: its label goes
        final PullToRefreshListView ptr = shown(lists, PullToRefreshListView.class);
        String base = Constant.BASE_URL_STRING;
        Constant.BASE_URL_STRING = "http://127.0.0.1:1/app/";
        try {
            // Starting at y 170 puts the drag below the banner, so the list takes it rather than
            // the pager.
            drag(ptr, 100, 170, 100, ptr.getHeight()); // below the banner
            await("the pull's end", () -> ptr.getChildAt(0).getVisibility() == View.GONE);
        } finally {
            Constant.BASE_URL_STRING = base;
        }
        assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());

        // leaving the screens: no receiver stays behind, nor the banner's tick
        MyViewPager pager = (MyViewPager) lists.getChildAt(0).findViewById(R.id.video_view_pager);
        // A download manager screen is built and destroyed as well, and any fragment receivers it
        // registers must go with it.
        Robolectric.buildActivity(com.selnevo.app114.activity.DownloadControlActivity.class).setup().destroy();
        host.destroy();
        assertEquals(before, fragmentReceivers());
        // After the host is destroyed, 10 s of simulated time must leave the banner on page 0, so
        // its tick has stopped.
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());

        // a pager that detaches and attaches the two lists' holder: still two lists
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment again = SingleTypeFragment.newInstance(null);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, again).commit();
        ShadowLooper.idleMainLooper();
        host.get().getSupportFragmentManager().beginTransaction().detach(again).commit();
        ShadowLooper.idleMainLooper();
        host.get().getSupportFragmentManager().beginTransaction().attach(again).commit();
        ShadowLooper.idleMainLooper();
        // After detach and attach, the holder of the lists must still have exactly two children.
        assertEquals(2, ((ViewGroup) again.getView().findViewById(R.id.content)).getChildCount());

        // a category that comes just before leaving: its banner is still fetched once the pool gets to it
        final java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(5), release = new java.util.concurrent.CountDownLatch(1);
        // Five tasks block on release, and busy reaches zero only once all five have started, so
        // five pool threads are held when the category is sent.
        for (int i = 0; i < 5; i++) com.selnevo.app114.util.ThreadPoolUtils.execute(() -> {
            busy.countDown();
            try { release.await(); } catch (InterruptedException e) { }
        });
        assertTrue(busy.await(1, TimeUnit.MINUTES));
        // The banner view is found before the host is destroyed, so it can be checked afterwards.
        final View banner = host.get().findViewById(R.id.video_view_pager);
        showContent("4", "最新视频", "1", null);
        host.destroy();
        release.countDown();
        // After release the pool runs the queued fetch, and the banner must show even though its
        // screen was destroyed first.
        await("the banner", () -> banner.getVisibility() == View.VISIBLE);
    }
}
