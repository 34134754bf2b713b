/*
 * Robolectric tests follow the app's start through its own activities. QuitActivity starts
 * DownloadService and WelcomActivity, the welcome screen starts BoardActivity after a wait, and
 * the board's first tab fills from the server. A push start sends BoardActivity and then the item,
 * and a double Back leaves through QuitActivity. await, which ShareCommentAdTest also imports,
 * polls a condition while running the main looper; shownList finds the visible content list's
 * data, and board combines both to return a loaded board.
 */
package com.selnevo.app114;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevo.app114.activity.BoardActivity;
import com.selnevo.app114.activity.PictureReadActivity;
import com.selnevo.app114.activity.QuitActivity;
import com.selnevo.app114.activity.WelcomActivity;
import com.selnevo.app114.adapter.BaseContentAdapter;
import com.selnevo.app114.entity.MPicture;
import com.selnevo.app114.service.DownloadService;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the push start and leaving by double Back, through the app's own activities. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Application shadow, retaken in each setUp, through which the tests read started activities,
     * services and toasts.
     */
    ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        // Started before each test so that the board and welcome screens find the server when they
        // load.
        StubServer.start();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls up to 150 rounds. Each round runs the main looper over 100 ms of clock, checks the
     * condition, then sleeps 100 ms of real time so background threads can progress. A condition
     * that is already true still gets one idle before it is checked; one that never holds fails
     * after about 15 s of real sleep with an AssertionError naming what.
     */
    static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The data of the content list that shows in the board, or null. */
    static ArrayList<?> shownList(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            // A list with headers or footers wraps its adapter; unwrapping reaches the
            // BaseContentAdapter that holds the data.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // An empty adapter gives null, so an await on shownList keeps waiting until items have
            // arrived, not just until the list exists.
            return adapter instanceof BaseContentAdapter && adapter.getCount() > 0
                    ? ((BaseContentAdapter) adapter).getData() : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ArrayList<?> list = shownList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    static BoardActivity board(Intent intent) throws Exception {
        // The board is built with the caller's intent, so a push or welcome intent keeps its flags
        // and extras.
        final BoardActivity board = Robolectric.buildActivity(BoardActivity.class, intent).setup().get();
        await("the first tab's items", () -> shownList(board.findViewById(R.id.content)) != null);
        return board;
    }

    @Test
    public void startShowsWelcomeThenTheBoardWithItsTabsAndTheFirstTabsItems() throws Exception {
        // Resetting to 0 makes the await below prove that this start set the ad type to 1.
        Constant.AD_TYPE = 0;
        Robolectric.buildActivity(QuitActivity.class).setup();
        // Building QuitActivity queues DownloadService and then WelcomActivity.
        assertEquals(DownloadService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        Intent welcome = app.getNextStartedActivity();
        assertEquals(WelcomActivity.class.getName(), welcome.getComponent().getClassName());
        await("the ad type", () -> Constant.AD_TYPE == 1);

        Robolectric.buildActivity(WelcomActivity.class, welcome).setup();
        // The welcome screen records setuptime 1 and a versionName in the setupTime preferences.
        assertEquals(1, MoFangApplication.application.setupTime.getInt("setuptime", 0));
        assertNotNull(MoFangApplication.application.setupTime.getString("versionName", null));
        // Nothing is started right away; the board intent only appears after the await runs the
        // looper.
        assertNull("the board waits", app.getNextStartedActivity());
        final Intent[] next = new Intent[1];
        await("the board", () -> (next[0] = app.getNextStartedActivity()) != null);
        assertEquals(BoardActivity.class.getName(), next[0].getComponent().getClassName());

        final BoardActivity board = board(next[0]);
        LinearLayout bottom = (LinearLayout) board.findViewById(R.id.main_bottom);
        // Six bottom tabs are expected in this order, each label read from the tab's inner button.
        String[] labels = { "资讯", "图片", "视频", "段子", "专题", "活动" };
        assertEquals(labels.length, bottom.getChildCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((Button) bottom.getChildAt(i).findViewById(R.id.button)).getText().toString());
        }
        // The first tab shows page 1 (20 of 22) of its first topic.
        assertEquals(20, shownList(board.findViewById(R.id.content)).size());
        // The title bar shows the first topic's name.
        assertEquals("最新资讯", ((TextView) board.findViewById(R.id.title_text)).getText().toString());

        // Tapping the second tab shows the pictures.
        bottom.getChildAt(1).performClick();
        await("the picture tab", () -> {
            ArrayList<?> list = shownList(board.findViewById(R.id.content));
            return list != null && list.get(0) instanceof MPicture;
        });
        // The first picture's classes value is compared exactly.
        assertEquals("美图精选", ((MPicture) shownList(board.findViewById(R.id.content)).get(0)).getClasses());

        // A configuration that hides news: the tabs start at the pictures, and the second shows the videos.
        final BoardActivity hidden = Robolectric.buildActivity(HomeTest.NewsHiddenBoard.class).setup().get();
        // NewsHiddenBoard drops the news tab, leaving five tabs that start at the pictures.
        final LinearLayout tabs = (LinearLayout) hidden.findViewById(R.id.main_bottom);
        await("the pictures", () -> shownList(hidden.findViewById(R.id.content)) != null);
        assertTrue(shownList(hidden.findViewById(R.id.content)).get(0) instanceof MPicture);
        assertEquals(labels.length - 1, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        // The second tab of the reduced board shows MVideo items.
        await("the videos", () -> shownList(hidden.findViewById(R.id.content)) != null
                && shownList(hidden.findViewById(R.id.content)).get(0) instanceof com.selnevo.app114.entity.MVideo);
    }

    @Test
    public void pushStartOpensTheBoardThenTheItem() throws Exception {
        // The extras from, type, ids and classes are those a push delivers; FROM_PUSH_STRING marks
        // the start as a push.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), QuitActivity.class)
                .putExtra("from", QuitActivity.FROM_PUSH_STRING).putExtra("type", "2")
                .putExtra("ids", "p3").putExtra("classes", "美图精选");
        Robolectric.buildActivity(QuitActivity.class, push).setup();
        // The started activities come back the latest first: the item was opened after the board.
        Intent item = app.getNextStartedActivity();
        assertEquals(PictureReadActivity.class.getName(), item.getComponent().getClassName());
        // The picture id travels as "picid", carrying the push's ids value.
        assertEquals("p3", item.getStringExtra("picid"));
        Intent boardIntent = app.getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), boardIntent.getComponent().getClassName());
        // The board is opened with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((boardIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The board comes up without the welcome screen, and the album opens with its 6 pictures.
        board(boardIntent);
        // The item intent is built directly, as the system would do after the board; the album is
        // loaded once the page label reads "1 / 6".
        final Activity read = Robolectric.buildActivity(PictureReadActivity.class, item).setup().get();
        await("the album", () -> ((TextView) read.findViewById(R.id.page)).getText().toString().equals("1 / 6"));
    }

    @Test
    public void secondBackWithinThreeSecondsLeavesThroughQuit() throws Exception {
        // The controller is kept so that the board can be destroyed at the end.
        ActivityController<BoardActivity> c = Robolectric.buildActivity(BoardActivity.class).setup();
        final BoardActivity board = c.get();
        await("the first tab's items", () -> shownList(board.findViewById(R.id.content)) != null);
        app.clearNextStartedActivities();
        // Back closes an open menu and leaves nothing; a volume key goes on to the system.
        board.findViewById(R.id.left_menu).performClick();
        // With the left menu open, Back only closes the menu and neither toasts nor starts
        // anything.
        board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(board.getSlidingMenu().isMenuShowing());
        // A volume key is not consumed: onKeyDown returns false.
        assertFalse(board.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The first Back with the menu closed shows the click_quit toast and starts nothing.
        board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(board.getString(R.string.click_quit), ShadowToast.getTextOfLatestToast());
        assertNull(app.getNextStartedActivity());

        // The second Back, sent straight after, starts QuitActivity with the quit extra and
        // CLEAR_TOP.
        board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent quit = app.getNextStartedActivity();
        assertEquals(QuitActivity.class.getName(), quit.getComponent().getClassName());
        assertTrue(quit.getBooleanExtra("quit", false));
        assertTrue((quit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        QuitActivity last = Robolectric.buildActivity(QuitActivity.class, quit).setup().get();
        // With quit set, QuitActivity finishes at once and starts nothing further.
        assertTrue(last.isFinishing());
        assertNull(app.getNextStartedActivity());
        c.destroy(); // the board's receiver goes with it
        // The board's private receiver field is looked up in LocalBroadcastManager's private
        // mReceivers map, read by reflection; after destroy it must not be a key.
        assertFalse(((java.util.Map<?, ?>) ReflectionHelpers.getField(LocalBroadcastManager.getInstance(board), "mReceivers"))
                .containsKey(ReflectionHelpers.getField(board, "receiver")));
    }
}
