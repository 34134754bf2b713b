/*
 * Robolectric tests drive sharing to Weibo, writing and supporting comments, the part feed's heart
 * and like, and the ad views through the app's own screens. setUp starts StubServer before each
 * test. The helpers are meant to be chained: reader opens a PictureReadActivity once its share
 * button is wired. weibo taps share and then the popup's Weibo item, and answer hands the intent
 * that Weibo started back to the sharing activity, which then toasts the result. For comments,
 * list opens CommentListActivity from a count button, row builds a list row, action taps a
 * QuickAction item and write fills and sends MyEditCommentActivity. Successful posts land as
 * numbered files read by post.
 */
package com.selnevo.app114;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.selnevo.app114.activity.BoardActivity;
import com.selnevo.app114.activity.CommentListActivity;
import com.selnevo.app114.activity.MovePicContentActivity;
import com.selnevo.app114.activity.MyEditCommentActivity;
import com.selnevo.app114.activity.NewsViewActivity;
import com.selnevo.app114.activity.PictureReadActivity;
import com.selnevo.app114.adapter.BaseContentAdapter;
import com.selnevo.app114.entity.MPart;
import com.selnevo.app114.widget.menu.MenuUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.melvono.vip.feng.ui.AdsManager;
import cn.melvono.vip.feng.ui.ScoreWallActivity;
import stubserver.OperationEndpoints;
import stubserver.StubServer;

import static com.selnevo.app114.StartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share, comments and ads in the app, from the screens that hold them. */
@RunWith(RobolectricTestRunner.class)
public class ShareCommentAdTest {

    /**
     * Shadow of the test application, taken anew in setUp; the tests read started activities,
     * popup windows and dialogs through it.
     */
    ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test's activities find the server running when they load
        // their data.
        StubServer.start();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Resolves a string resource so that toasts and labels are compared with the app's own text,
     * not a copy of it.
     */
    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * setup() takes the activity through create, start and resume with the partId extra. The await
     * then holds until btn_share has a click listener, so callers never tap a share or comment
     * button before the reader has wired it.
     */
    ActivityController<PictureReadActivity> reader(String partId) throws Exception {
        final ActivityController<PictureReadActivity> c = Robolectric.buildActivity(PictureReadActivity.class,
                new Intent().putExtra("partId", partId)).setup();
        await("the comment topic", () -> c.get().findViewById(R.id.btn_share).hasOnClickListeners());
        return c;
    }

    /** Clicks the share button, then Weibo in the popup; returns Weibo's compose box, or null when Weibo answered at once. */
    AlertDialog weibo(View shareButton) throws Exception {
        // The dialog shown before the click is kept so that the await can spot a new compose
        // dialog by identity, not by content.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing here means any started activity seen after the tap comes from this share and
        // not from earlier navigation.
        app.clearNextStartedActivities();
        shareButton.performClick();
        PopupWindow popup = app.getLatestPopupWindow();
        // The share button must open a popup; its content view holds the share_weibo item tapped
        // next.
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.share_weibo).performClick();
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        final Intent[] answer = { null };
        // peek rather than get leaves the intent queued for answer() to take. Because of the
        // short-circuit, a new dialog ends the wait with answer[0] still null.
        await("weibo", () -> ShadowAlertDialog.getLatestAlertDialog() != before || (answer[0] = app.peekNextStartedActivity()) != null);
        // A started activity wins: the result is null even if a dialog also appeared. Otherwise
        // the new dialog is returned. With the refused key below, the test expects this null.
        return answer[0] != null ? null : ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Hands Weibo's answer (a new intent to the sharing activity) back to it. */
    void answer(ActivityController<? extends Activity> c) {
        // Idling first runs any posted main-thread work, so the answering activity has been
        // started before the queue is read.
        ShadowLooper.idleMainLooper();
        Intent intent = app.getNextStartedActivity();
        // The answer must target the same class as the sharing activity, for example
        // PictureReadActivity or BoardActivity. newIntent then delivers it as a new intent to that
        // running instance.
        assertEquals(c.get().getClass().getName(), intent.getComponent().getClassName());
        c.newIntent(intent);
    }

    /** A file of Weibo's timeline. */
    static File weiboFile(String name) {
        // Posts are kept under the app's files directory in weibo/, as n.txt for the text and
        // n.jpg for the picture.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "weibo/" + name);
    }

    /**
     * Reads n.txt as UTF-8. Only successful shares write a file, so post(0) is this run's first
     * successful post and post(1) the second.
     */
    static String post(int n) throws Exception {
        return new String(Files.readAllBytes(weiboFile(n + ".txt").toPath()), "UTF-8");
    }

    @Test
    public void pictureReaderSharesTitleLinkAndPictureToWeiboAndToastsItsAnswer() throws Exception {
        // Part s4 is opened in the reader; its share button is ready once reader returns.
        ActivityController<PictureReadActivity> c = reader("s4");
        AlertDialog compose = weibo(c.get().findViewById(R.id.btn_share));
        String message = shadowOf(compose).getMessage().toString();
        // The message starts with the part's title and ends with BASE_URL_HEAD plus the part
        // detail path for id s4; the message is passed as the failure text.
        assertTrue(message, message.startsWith("段子4") && message.endsWith(Constant.BASE_URL_HEAD + "/m/detail/partdetails.aspx?id=s4"));
        compose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer(c);
        assertEquals(text(R.string.share_success), ShadowToast.getTextOfLatestToast());
        // The stored text must equal the compose message exactly, and the first picture file must
        // not be empty.
        assertEquals(message, post(0));
        assertTrue(weiboFile("0.jpg").length() > 0);

        // The negative button cancels, and the delivered answer turns into the share_cancle toast.
        weibo(c.get().findViewById(R.id.btn_share)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        answer(c);
        assertEquals(text(R.string.share_cancle), ShadowToast.getTextOfLatestToast());

        // The singleton's API is saved so that the finally block puts it back, leaving the card
        // and news shares below on the working API.
        IWeiboShareAPI api = MenuUtils.getinstenes().mWeiboShareAPI;
        MenuUtils.getinstenes().mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(c.get(), ""); // a key Weibo refuses
        try {
            // With this API no compose dialog appears: an activity is started at once, and its
            // answer gives the share_erro toast.
            assertEquals(null, weibo(c.get().findViewById(R.id.btn_share)));
            answer(c);
            assertEquals(text(R.string.share_erro), ShadowToast.getTextOfLatestToast());
        } finally {
            MenuUtils.getinstenes().mWeiboShareAPI = api;
        }
        // Neither the cancelled nor the failed share wrote a post, so the card's success below
        // becomes 1.txt.
        assertFalse(weiboFile("1.txt").exists());

        // Resetting means the next success check sees only the card's toast, not the share_success
        // shown earlier.
        ShadowToast.reset();
        // The card gets its picture, ids and description through extras; its share control is
        // share_move rather than btn_share.
        ActivityController<MovePicContentActivity> card = Robolectric.buildActivity(MovePicContentActivity.class, new Intent().putExtra("pic_id_head", "n5")
                .putExtra("pic_id", "2_n5").putExtra("pic_url", "http://127.0.0.1:8614/app/img/news5_body.png").putExtra("pic_desc", "图")).setup();
        weibo(card.get().findViewById(R.id.share_move)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer(card);
        assertEquals(text(R.string.share_success), ShadowToast.getTextOfLatestToast());
        // The stored text is pic_desc, a space, then BASE_URL_HEAD joined directly to the news
        // detail path for the pic_id_head value n5.
        assertEquals("图 " + Constant.BASE_URL_HEAD + "m/detail/newsdetails.aspx?id=n5", post(1));

        // the news page takes Weibo's answer too
        ShadowToast.reset();
        // The news page is opened by newsID and awaited, like the reader, until its share button
        // has a listener.
        ActivityController<NewsViewActivity> news = Robolectric.buildActivity(NewsViewActivity.class, new Intent().putExtra("newsID", "n5")).setup();
        await("the news topic", () -> news.get().findViewById(R.id.btn_share).hasOnClickListeners());
        weibo(news.get().findViewById(R.id.btn_share)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // answer checks that NewsViewActivity is the target, so the news page receives the cancel
        // itself.
        answer(news);
        assertEquals(text(R.string.share_cancle), ShadowToast.getTextOfLatestToast());
    }

    /** Writes text in the editor the intent opens and sends it. */
    static void write(Intent edit, String text) throws Exception {
        // Only an intent aimed at MyEditCommentActivity is accepted; both the comment button's
        // intent and a reply intent come through here.
        assertEquals(MyEditCommentActivity.class.getName(), edit.getComponent().getClassName());
        final MyEditCommentActivity editor = Robolectric.buildActivity(MyEditCommentActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.comment_edit)).setText(text);
        // title_btn_right sends the text; the send completes off the immediate click, so the test
        // waits before checking.
        editor.findViewById(R.id.title_btn_right).performClick();
        // Polls until the editor is finishing, up to the await limit; the comment_success toast is
        // checked only after that.
        await("the comment", () -> editor.isFinishing());
        assertEquals(text(R.string.comment_success), ShadowToast.getTextOfLatestToast());
    }

    ActivityController<CommentListActivity> list(View countButton) throws Exception {
        // Clearing first makes the intent taken next the one started by this click.
        app.clearNextStartedActivities();
        countButton.performClick();
        Intent intent = app.getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), intent.getComponent().getClassName());
        // The list is built from the intent that the count button started, so it carries whatever
        // extras the caller put in.
        ActivityController<CommentListActivity> list = Robolectric.buildActivity(CommentListActivity.class, intent).setup();
        // Idling runs the list's queued main-thread work before any rows are read.
        ShadowLooper.idleMainLooper();
        return list;
    }

    /**
     * Each call builds a new row with no recycled view, so it reflects the adapter's current data;
     * callers call it again after an action to see the change.
     */
    static View row(CommentListActivity list, int position) {
        ListView view = (ListView) list.findViewById(R.id.comment_list);
        // Positions count header rows too; in the tests, position 0 is a section header and
        // comments follow it.
        return view.getAdapter().getView(position, null, view);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the comment of the row and the QuickAction's action at pos (0 reply, 1 support). */
    void action(View row, int pos) {
        // Tapping the content area opens the QuickAction as the latest popup window; its tracks
        // group holds the action views in order.
        row.findViewById(R.id.comment_content_layout).performClick();
        ViewGroup tracks = (ViewGroup) app.getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
        // The label is checked before the click, so a wrong position fails here instead of firing
        // the other action.
        assertEquals(text(pos == 0 ? R.string.reply : R.string.support), ((TextView) tracks.getChildAt(pos)).getText().toString());
        tracks.getChildAt(pos).performClick();
        // Idling lets the action's result, such as a toast or a started editor, land before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void commentButtonWritesAndCountOpensHotAndNewCommentsWhoseRowsReplyAndSupport() throws Exception {
        PictureReadActivity reader = reader("s5").get();
        // Part s5 starts with no comments: the count reads "0", and the list shows its
        // comment_empty view.
        assertEquals("0", text(reader.getWindow().getDecorView(), R.id.btn_talk_num_text));
        CommentListActivity empty = list(reader.findViewById(R.id.btn_talk_num)).get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.comment_empty).getVisibility());

        app.clearNextStartedActivities();
        reader.findViewById(R.id.btn_talk).performClick();
        Intent edit = app.getNextStartedActivity();
        // Sending an empty editor gives the comment_null toast; the same edit intent is then
        // reused to send real text through write.
        MyEditCommentActivity blank = Robolectric.buildActivity(MyEditCommentActivity.class, edit).setup().get();
        blank.findViewById(R.id.title_btn_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(text(R.string.comment_null), ShadowToast.getTextOfLatestToast());
        write(edit, "第一条评论");

        ActivityController<CommentListActivity> shown = list(reader.findViewById(R.id.btn_talk_num));
        CommentListActivity list = shown.get();
        assertEquals(View.GONE, list.findViewById(R.id.comment_empty).getVisibility());
        // With only new comments, row 0 is the header with new_coment visible and row 1 is the
        // comment just written.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.new_coment).getVisibility());
        View first = row(list, 1);
        assertEquals("第一条评论", text(first, R.id.comment_content));
        // The first support adds one to good_num_textview; the second gives support_faild and
        // leaves the count at "1".
        action(first, 1);
        assertEquals(text(R.string.support_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(row(list, 1), R.id.good_num_textview));
        action(row(list, 1), 1);
        assertEquals(text(R.string.support_faild), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(row(list, 1), R.id.good_num_textview));

        app.clearNextStartedActivities();
        // Action 0 opens the reply editor; its intent carries the author nick shown on the
        // comment, "手机网友".
        action(row(list, 1), 0);
        Intent reply = app.getNextStartedActivity();
        assertEquals("手机网友", reply.getStringExtra("reply_nick"));
        write(reply, "回复一下");
        // Pausing and resuming makes the list show the new reply, which then sits at row 1 with
        // the quoted original in comment_content_other as "nick : text".
        shown.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("回复一下", text(row(list, 1), R.id.comment_content));
        assertEquals("手机网友 : 第一条评论", text(row(list, 1), R.id.comment_content_other));

        // A fresh reader for s5 counts both the comment and the reply.
        PictureReadActivity again = reader("s5").get();
        assertEquals("2", text(again.getWindow().getDecorView(), R.id.btn_talk_num_text));
        CommentListActivity hot = list(again.findViewById(R.id.btn_talk_num)).get();
        // Five adapter rows: the hot header at 0, the supported comment at 1, the new header at 2
        // and the newest entry, the reply, at 3; row 4 is not checked.
        assertEquals(5, ((ListView) hot.findViewById(R.id.comment_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, row(hot, 0).findViewById(R.id.hot_coment).getVisibility());
        assertEquals("第一条评论", text(row(hot, 1), R.id.comment_content));
        assertEquals(View.VISIBLE, row(hot, 2).findViewById(R.id.new_coment).getVisibility());
        assertEquals("回复一下", text(row(hot, 3), R.id.comment_content));
    }

    @Test
    public void partFeedKeepsTheHeartSendsTheLikeOnceCommentsSharesAndShowsAds() throws Exception {
        ActivityController<BoardActivity> c = Robolectric.buildActivity(BoardActivity.class).setup();
        BoardActivity board = c.get();
        // DetailTest's helpers open board tab 3 with MPart items and return its adapter; the first
        // part drives the rest of the test.
        ListView list = DetailTest.tab(board, 3, MPart.class);
        BaseContentAdapter adapter = DetailTest.adapter(list);
        MPart part = (MPart) adapter.getData().get(0);
        View row = adapter.getView(0, null, list);

        // The heart toggles a "favrate" history record for the part: the first tap stores it and
        // the second removes it.
        row.findViewById(R.id.heart_image).performClick();
        assertNotNull(MoFangApplication.application.manager.quareMPartHistoryById(part.getId(), "favrate"));
        row.findViewById(R.id.heart_image).performClick();
        assertNull(MoFangApplication.application.manager.quareMPartHistoryById(part.getId(), "favrate"));

        // getDing must parse as an int; the expected count after the like is this value plus one.
        int likes = Integer.parseInt(part.getDing());
        row.findViewById(R.id.zan_layout).performClick();
        assertEquals(text(R.string.ding_success), ShadowToast.getTextOfLatestToast());
        // The wait ends when the server has counted exactly one request with these arguments for
        // this part.
        await("the like", () -> OperationEndpoints.count("6", "2", part.getId()) == 1);
        row.findViewById(R.id.zan_layout).performClick();
        // The second tap is refused locally with ding_already, and a freshly built row shows likes
        // + 1.
        assertEquals(text(R.string.ding_already), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(likes + 1), text(adapter.getView(0, null, list), R.id.good_num_text));
        // Half a second gives a stray second request time to arrive, so a count still at 1 shows
        // the second tap sent nothing.
        Thread.sleep(500);
        assertEquals(1, OperationEndpoints.count("6", "2", part.getId()));
        ListView reloaded = DetailTest.tab(Robolectric.buildActivity(BoardActivity.class).setup().get(), 3, MPart.class);
        assertEquals(String.valueOf(likes + 1), ((MPart) DetailTest.adapter(reloaded).getData().get(0)).getDing()); // the like outlives a reload

        app.clearNextStartedActivities();
        row.findViewById(R.id.comment_layout).performClick();
        final Intent[] comments = { null };
        // getNextStartedActivity consumes the intent, and the array carries it out of the lambda.
        await("the comments", () -> (comments[0] = app.getNextStartedActivity()) != null);
        assertEquals(CommentListActivity.class.getName(), comments[0].getComponent().getClassName());
        // The comment list is opened with the part's title as the "title" extra.
        assertEquals(part.getT(), comments[0].getStringExtra("title"));

        // Sharing from a feed row puts the part's detail link at the end of the message, and
        // answer(c) checks that the board receives Weibo's reply.
        AlertDialog compose = weibo(row.findViewById(R.id.share_image));
        assertTrue(shadowOf(compose).getMessage().toString().endsWith("/m/detail/partdetails.aspx?id=" + part.getId()));
        compose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer(c);
        assertEquals(text(R.string.share_success), ShadowToast.getTextOfLatestToast());

        // Position 10 is an ad row: list_ads is visible at once, and its ad views are added later,
        // hence the await.
        final View ad = adapter.getView(10, null, list);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.list_ads).getVisibility());
        await("the ad row's ads", () -> ((ViewGroup) ad.findViewById(R.id.list_ads)).getChildCount() > 0);
    }

    @Test
    public void adsAreSetUpOnTheBoardFillTheReadersBarAndTheRightMenuOpensThePointsWall() throws Exception {
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
        // The ad manager set up for the board reports the score unit held in R.string.score_unit.
        assertEquals(text(R.string.score_unit), AdsManager.getAdsManager(board).getScoreUnit());

        ViewGroup items = (ViewGroup) board.findViewById(R.id.right_frame).findViewById(R.id.right_menu);
        app.clearNextStartedActivities();
        // Every right-menu item whose label is right_line5 is clicked; the started activity read
        // next must be ScoreWallActivity.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (text(items.getChildAt(i), R.id.item_text).equals(text(R.string.right_line5))) {
                items.getChildAt(i).performClick();
            }
        }
        assertEquals(ScoreWallActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        final PictureReadActivity reader = reader("s4").get();
        // The reader's ad_container only fills after loading, so the test waits for its first
        // child.
        await("the reader's ads", () -> ((ViewGroup) reader.findViewById(R.id.ad_container)).getChildCount() > 0);
    }
}
