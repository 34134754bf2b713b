/*
 * Opens each detail screen from the intent the program itself builds, usually by tapping a row of
 * a BoardActivity tab, and checks what it loads from StubServer and what it keeps in the local
 * store. list finds the shown list, adapter unwraps it, tab switches the board and waits for data
 * of the right type, and tapRow clicks a row and returns the started intent, which the test then
 * uses to build the detail activity. Graphics run in native mode, so decoded bitmaps and GIF
 * drawables exist. The scan test feeds a generated QR frame through the camera's preview callback,
 * and the web test drives WebViewActivity's client and download listener by hand.
 */
package com.selnevo.app114;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnevo.app114.activity.*;
import com.selnevo.app114.adapter.BaseContentAdapter;
import com.selnevo.app114.adapter.MovePicCangAdapter;
import com.selnevo.app114.entity.MNew;
import com.selnevo.app114.entity.MPart;
import com.selnevo.app114.entity.MPicture;
import com.selnevo.app114.entity.MVideo;
import com.selnevo.app114.entity.NewsPicture;
import com.selnevo.app114.service.DownloadService;
import com.selnevo.app114.widget.photoview.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import stubserver.StubServer;

import static com.selnevo.app114.StartTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The detail screens, opened the way the program opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {

    /**
     * Records the started activities, which tapRow clears before each tap.
     */
    ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = shadowOf(RuntimeEnvironment.getApplication());
        // DownloadService is created before each test.
        Robolectric.buildService(DownloadService.class).create();
    }

    /**
     * Depth-first search that skips every subtree which isn't visible, so hidden tabs are ignored.
     * Only a ListView with more than 2 rows counts. Returns null if none is found.
     */
    static ListView list(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ListView && ((ListView) view).getCount() > 2) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Lists with header or footer views wrap their adapter in a HeaderViewListAdapter, and the
     * content adapter is taken from inside it.
     */
    static BaseContentAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return (BaseContentAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /** Shows the board's tab (0 news, 1 pictures, 2 videos, 3 parts) and returns its list once loaded. */
    static ListView tab(final BoardActivity board, int tab, final Class<?> type) throws Exception {
        ((LinearLayout) board.findViewById(R.id.main_bottom)).getChildAt(tab).performClick();
        // The old tab's list may still be found until the new data arrives, so the check waits
        // until the first item is of the expected type.
        await("tab " + tab, () -> {
            ListView l = list(board.findViewById(R.id.content));
            return l != null && type.isInstance(adapter(l).getData().get(0));
        });
        return list(board.findViewById(R.id.content));
    }

    /** Taps the row of the first item (among the first 10) that matches, and returns the intent it started. */
    Intent tapRow(ListView list, java.util.function.Predicate<Object> which, int clickId) {
        // Clearing first ensures the returned intent comes from this tap.
        app.clearNextStartedActivities();
        ArrayList<?> data = adapter(list).getData();
        // Only the first 10 items are tested; with fewer items, data.get throws.
        for (int i = 0; i < 10; i++) {
            if (which.test(data.get(i))) {
                // A fresh row view from the adapter carries the same click handlers as a shown
                // row. A clickId of 0 clicks the row itself.
                View row = adapter(list).getView(i, null, list);
                (clickId == 0 ? row : row.findViewById(clickId)).performClick();
                // Null if the click started nothing.
                return app.getNextStartedActivity();
            }
        }
        throw new AssertionError("no such row");
    }

    static BoardActivity board() throws Exception {
        return StartTest.board(new Intent(RuntimeEnvironment.getApplication(), BoardActivity.class));
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point is a single tap that PhotoView handles
        // itself, unlike performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    @Test
    public void newsRowsOpenTheViewerTheirRowSaysAndAreKeptInHistory() throws Exception {
        // The board opens on the news tab, so the first list found is the news list.
        ListView news = list(board().findViewById(R.id.content));
        // field1 0: the native page, its text and picture blocks; a picture opens the picture reader
        Intent intent = tapRow(news, o -> "0".equals(((MNew) o).getField1()), 0);
        assertEquals(NewsViewNativeActivity.class.getName(), intent.getComponent().getClassName());
        final String id = intent.getStringExtra("newsID");
        // Opening a news item records it in the "history" store.
        assertNotNull(MoFangApplication.application.manager.quareMNewHistoryById(id, "history"));
        final Activity nativeView = Robolectric.buildActivity(NewsViewNativeActivity.class, intent).setup().get();
        final LinearLayout blocks = (LinearLayout) nativeView.findViewById(R.id.news_blocks);
        // The native page builds 4 blocks, with the body text at index 2 and the picture at index
        // 3.
        await("the blocks", () -> blocks.getChildCount() == 4);
        assertEquals(intent.getStringExtra("classes"), ((TextView) nativeView.findViewById(R.id.news_title)).getText().toString());
        // The expected body text holds the id without its first character: for an id "n5", the
        // "5".
        assertEquals("第" + id.substring(1) + "条新闻的正文。", ((TextView) blocks.getChildAt(2)).getText().toString());
        app.clearNextStartedActivities();
        blocks.getChildAt(3).performClick();
        Intent read = app.getNextStartedActivity();
        assertEquals(PictureReadActivity.class.getName(), read.getComponent().getClassName());
        // The picture list is built from the id: "n5" becomes "news5", giving
        // .../img/news5_body.png.
        assertEquals("[http://127.0.0.1:8614/app/img/" + id.replace("n", "news") + "_body.png]", read.getSerializableExtra("picUrls").toString());
        assertEquals(0, read.getIntExtra("position", -1));
        final Activity reader = Robolectric.buildActivity(PictureReadActivity.class, read).setup().get();
        // The counter reads "1 / 1" for a single picture at position 0.
        assertEquals("1 / 1", ((TextView) reader.findViewById(R.id.page)).getText().toString());
        reader.findViewById(R.id.collect).performClick();
        // The reader's collect box adds the news item to the "favrate" store.
        assertNotNull(MoFangApplication.application.manager.quareMNewHistoryById(id, "favrate"));
        // a picture whose address ends in .GIF plays through the gif view
        read.putExtra("picUrls", new ArrayList<>(java.util.Arrays.asList("http://127.0.0.1:8614/app/img/news.GIF")));
        // The same intent with only the URL list changed builds a second reader.
        final ViewGroup gifs = (ViewGroup) Robolectric.buildActivity(PictureReadActivity.class, read).setup().get().findViewById(R.id.main_pager);
        await("the GIF", () -> gifs.getChildCount() > 0 && gifs.getChildAt(0).findViewById(R.id.pic_gif).getVisibility() == View.VISIBLE);

        // field1 1: the server's news page in a WebView, its source behind the right button
        intent = tapRow(news, o -> "1".equals(((MNew) o).getField1()), 0);
        assertEquals(NewsViewActivity.class.getName(), intent.getComponent().getClassName());
        NewsViewActivity web = Robolectric.buildActivity(NewsViewActivity.class, intent).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.news_web);
        // A row with field1 "1" loads the detail page of its id from the server.
        String page = "http://127.0.0.1:8614/app/m/detail/newsdetails.aspx?id=" + intent.getStringExtra("newsID");
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        web.findViewById(R.id.title_btn_right).performClick();
        // The right title button loads the address in the fromurl extra.
        assertEquals(intent.getStringExtra("fromurl"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void picturesFromARowPageTapAndFavourite() throws Exception {
        Intent intent = tapRow(tab(board(), 1, MPicture.class), o -> true, 0);
        assertEquals(PictureReadActivity.class.getName(), intent.getComponent().getClassName());
        final PictureReadActivity reader = Robolectric.buildActivity(PictureReadActivity.class, intent).setup().get();
        final TextView page = (TextView) reader.findViewById(R.id.page);
        // The counter reads "1 / N" once the album loads; the test doesn't fix N.
        await("the album", () -> page.getText().toString().matches("1 / \\d+"));
        // The part after the "1" is kept: "1 / 6" leaves " / 6", so page 2 must read "2 / 6".
        String count = page.getText().toString().substring(1);
        ((android.support.v4.view.ViewPager) reader.findViewById(R.id.main_pager)).setCurrentItem(1);
        await("the page counter", () -> page.getText().toString().equals("2" + count));

        // a tap on the picture hides the bars, a second one shows them
        final ViewGroup pager = (ViewGroup) reader.findViewById(R.id.main_pager);
        await("a picture", () -> pager.getChildCount() > 0);
        // The first page of the pager is taken for the picture.
        PhotoView photo = (PhotoView) pager.getChildAt(0).findViewById(R.id.pic_content);
        tap(photo);
        // The bars become INVISIBLE rather than GONE, so the layout keeps its space.
        await("hidden bars", () -> reader.findViewById(R.id.title_layout).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.pic_bottom).getVisibility());
        tap(photo);
        await("shown bars", () -> reader.findViewById(R.id.title_layout).getVisibility() == View.VISIBLE);

        // the favourite box is kept in the store
        reader.findViewById(R.id.collect).performClick();
        String picId = intent.getStringExtra("picid");
        assertNotNull(MoFangApplication.application.manager.quareMPictureHistoryById(picId, "favrate"));
        // A new reader from the same intent reads the favourite from the store and shows the box
        // checked.
        final Activity again = Robolectric.buildActivity(PictureReadActivity.class, intent).setup().get();
        await("the stored favourite", () -> ((android.widget.CheckBox) again.findViewById(R.id.collect)).isChecked());
    }

    @Test
    public void aGifPartPlaysThroughTheGifView() throws Exception {
        // Tab 3 holds parts, and field1 "2" marks a GIF part, whose big image view is clicked
        // rather than the row.
        Intent intent = tapRow(tab(board(), 3, MPart.class), o -> "2".equals(((MPart) o).getField1()), R.id.big_image_view);
        assertEquals(PictureReadActivity.class.getName(), intent.getComponent().getClassName());
        final PictureReadActivity reader = Robolectric.buildActivity(PictureReadActivity.class, intent).setup().get();
        final ViewGroup pager = (ViewGroup) reader.findViewById(R.id.main_pager);
        await("the gif", () -> pager.getChildCount() > 0
                && pager.getChildAt(0).findViewById(R.id.pic_gif).getVisibility() == View.VISIBLE);
        View page = pager.getChildAt(0);
        // The GIF is set as the background of the gif view, while the still-picture view and the
        // load bar are GONE.
        assertTrue(page.findViewById(R.id.pic_gif).getBackground() instanceof GifDrawable);
        assertEquals(View.GONE, page.findViewById(R.id.pic_content).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.load_bar).getVisibility());
        // Downloading a picture for display shows no toast; only the user's save does.
        assertNull("no toast for the page's own download", ShadowToast.getTextOfLatestToast());

        // the user's download is saved under the picture's own name, not its size suffix
        reader.findViewById(R.id.down_pic).performClick();
        // The file name is the part id with "s" replaced by "part", plus "_1.gif": "s3" gives
        // "part3_1.gif".
        final File saved = new File(Constant.DOWNLOAD_PIC_PATH, intent.getStringExtra("partId").replace("s", "part") + "_1.gif");
        // Both the saved file and the success toast are required before the wait ends.
        await("the saved gif", () -> saved.length() > 0 && reader.getString(R.string.suceess).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void videoPlaysFromARowAndFromItsId() throws Exception {
        // Tab 2 holds videos, and its first row is tapped.
        Intent intent = tapRow(tab(board(), 2, MVideo.class), o -> true, 0);
        MVideo video = (MVideo) intent.getSerializableExtra("video");
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // The tap records the video as the first entry of history type "4".
        assertEquals(video.getId(), ((MVideo) MoFangApplication.application.manager.queryHistory("4", "history").get(0)).getId());
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ShadowVideoView shadow = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(video.getUrl(), shadow.getVideoURIString());
        // The player is given the video's URL and started at once.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // as an id (a push), fetched from the server
        final VideoActivity byId = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("ids", "v2")).setup().get();
        final ShadowVideoView idShadow = shadowOf((VideoView) byId.findViewById(R.id.video_view));
        // Given only an id extra, the player fetches the video first, so the URI is set later.
        await("the video", () -> "http://127.0.0.1:8614/app/media/video2.mp4".equals(idShadow.getVideoURIString()));
        assertEquals("最新视频 2", ((TextView) byId.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void pictureCardShowsPictureAndTextAndItsSaveToggles() throws Exception {
        // Stores a picture record under the id "2_n5" with its URL and caption.
        MoFangApplication.application.manager.addNewsPicture("2_n5", "http://127.0.0.1:8614/app/img/news5_body.png", "第5条的图");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MovePicCangAdapter adapter = new MovePicCangAdapter(host);
        ArrayList<NewsPicture> saved = new ArrayList<NewsPicture>();
        saved.add(MoFangApplication.application.manager.quareNewsPictureById("2_n5"));
        adapter.setData(saved);
        // Clicking the adapter's row starts the picture card.
        adapter.getView(0, null, new ListView(host)).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The card is told the part of the record id after the underscore: "2_n5" gives "n5".
        assertEquals("n5", intent.getStringExtra("pic_id_head"));
        final Activity card = Robolectric.buildActivity(MovePicContentActivity.class, intent).setup().get();
        assertEquals("第5条的图", ((TextView) card.findViewById(R.id.pic_desc)).getText().toString());
        // The picture is loaded off the main thread, so the test waits for a BitmapDrawable.
        await("the picture", () -> ((android.widget.ImageView) card.findViewById(R.id.item_pic)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        card.findViewById(R.id.cang_move).performClick();
        // The first tap clears the stored record's picId, and the record itself remains.
        assertEquals("", MoFangApplication.application.manager.quareNewsPictureById("2_n5").getPicId());
        card.findViewById(R.id.cang_move).performClick();
        // A second tap restores the picId, so the button toggles.
        assertEquals("2_n5", MoFangApplication.application.manager.quareNewsPictureById("2_n5").getPicId());
    }

    /** An NV21 preview frame of the camera's size whose luminance shows a QR code of text. */
    static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds w * h luminance bytes and then w * h / 2 interleaved chroma bytes: a 640x480
        // preview gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 255, so the luminance is white around the code.
        java.util.Arrays.fill(frame, (byte) 255);
        // The code is a square 40 pixels smaller than the short side, which leaves a 20-pixel
        // margin on every side of that axis.
        int side = Math.min(size.width, size.height) - 40;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only the luminance plane is written, shifted 20 pixels right and down: a dark
                // module is 0, a light one 255.
                frame[(y + 20) * size.width + x + 20] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void scanDecodesAPreviewFrameAndOpensALinkKeptAsLastScan() throws Exception {
        // The camera permission is granted before CaptureActivity opens the camera.
        app.grantPermissions(Manifest.permission.CAMERA);
        SaoActivity sao = Robolectric.buildActivity(SaoActivity.class).setup().get();
        // Before any scan the history row is hidden.
        assertEquals(View.GONE, sao.findViewById(R.id.sao_his_layout).getVisibility());
        sao.findViewById(R.id.sao_button).performClick();
        // The scanner is started for a result, and that request is read back to build the capture
        // screen.
        Intent scan = shadowOf(sao).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The capture screen's private camera is read by reflection, so frames can be fed to its
        // preview callback.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // A frame of the right length with no code in it.
        shadowOf(camera).invokePreviewCallback(new byte[frame(camera, "x").length]);
        // The decoding flag drops back to false once the blank frame is handled, and the screen
        // stays open.
        await("the blank frame", () -> !(Boolean) ReflectionHelpers.getField(capture, "decoding"));
        assertFalse(capture.isFinishing());
        String link = "http://127.0.0.1:8614/app/page/scan.html";
        shadowOf(camera).invokePreviewCallback(frame(camera, link));
        // A frame with a code ends the capture with RESULT_OK and the decoded text in the result
        // extra.
        await("the code", capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(link, shadowOf(capture).getResultIntent().getStringExtra("result"));

        // The capture result is handed back to SaoActivity by hand, as its onActivityResult input.
        shadowOf(sao).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Intent open = shadowOf(sao).getNextStartedActivity();
        assertEquals(NewsViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(link, open.getStringExtra("url"));
        // The link is kept as the last scan at the end of the application's scan history.
        assertTrue(MoFangApplication.application.getSaoHis().endsWith(link));
        NewsViewActivity page = Robolectric.buildActivity(NewsViewActivity.class, open).setup().get();
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.news_web)).getLastLoadedUrl());
        // Opened from a scan, the page hides its bottom bar.
        assertEquals(View.GONE, page.findViewById(R.id.news_bottom).getVisibility());

        // the last scan shows and opens again
        SaoActivity again = Robolectric.buildActivity(SaoActivity.class).setup().get();
        // A new scan screen shows the kept scan and reopens its link on a tap.
        assertEquals(View.VISIBLE, again.findViewById(R.id.sao_his_layout).getVisibility());
        again.findViewById(R.id.sao_his_layout).performClick();
        assertEquals(link, shadowOf(again).getNextStartedActivity().getStringExtra("url"));

        // a text that is no link only toasts, a cancelled scan does nothing
        app.clearNextStartedActivities();
        shadowOf(again).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "hello"));
        assertEquals(again.getString(R.string.scan_promit_error), ShadowToast.getTextOfLatestToast());
        // The toast record is reset so the cancelled-scan check sees only toasts made after it.
        ShadowToast.reset();
        shadowOf(again).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void webViewLoadsItsUrlGoesBackForwardReloadsAndShowsTheErrorPage() throws Exception {
        Intent intent = new Intent().putExtra("url", "127.0.0.1:8614/app/page/web.html").putExtra("classes", "精品推荐");
        org.robolectric.android.controller.ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity web = c.get();
        WebView view = (WebView) web.findViewById(R.id.my_web);
        assertEquals("http://127.0.0.1:8614/app/page/web.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("精品推荐", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        // The client loads a followed link in the same view.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:8614/app/page/next.html");
        assertEquals("http://127.0.0.1:8614/app/page/next.html", shadowOf(view).getLastLoadedUrl());
        // Two history entries are pushed so the back and forward buttons have pages to move
        // between.
        shadowOf(view).pushEntryToHistory("http://127.0.0.1:8614/app/page/web.html");
        shadowOf(view).pushEntryToHistory("http://127.0.0.1:8614/app/page/next.html");
        web.findViewById(R.id.btn_back).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        web.findViewById(R.id.btn_pre).performClick();
        assertEquals(1, shadowOf(view).getGoForwardInvocations());
        web.findViewById(R.id.btn_ref).performClick();
        assertEquals(1, shadowOf(view).getReloadInvocations());
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "down", "http://127.0.0.1:8614/app/page/next.html");
        // A load error shows the bundled error page and hides the progress bar.
        assertEquals("file:///android_asset/error.html", shadowOf(view).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.progressBar).getVisibility());

        // a download the page starts: a failed one offers nothing, one that succeeded its installer
        DownloadManager dm = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        for (int status : new int[] { DownloadManager.STATUS_FAILED, DownloadManager.STATUS_SUCCESSFUL }) {
            // Each round starts a new download request from the page.
            shadowOf(view).getDownloadListener().onDownloadStart("http://127.0.0.1:8614/app/dl/app114-1.1.apk", "", "", "", 0);
            // The latest request's id is taken as the request count minus one.
            long id = shadowOf(dm).getRequestCount() - 1;
            // The request's status is set before the completion broadcast, so the receiver sees
            // failed in round one and successful in round two.
            shadowOf(shadowOf(dm).getRequest(id)).setStatus(status);
            web.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            ShadowLooper.idleMainLooper();
            Intent install = shadowOf(web).getNextStartedActivity();
            // The installer is started only in the successful round, recognised by its archive
            // MIME type.
            assertEquals(status == DownloadManager.STATUS_SUCCESSFUL, install != null && install.getType().endsWith("archive"));
        }
        c.destroy(); // its receiver goes with it
        // Once the activity is destroyed, no receiver is left for download-complete broadcasts.
        assertFalse(app.hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }
}
