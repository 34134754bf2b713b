/*
 * Drives the app's download paths end to end under Robolectric against a local stub HTTP server:
 * videos queued from the player or the download manager, pause, resume, delete and bulk actions,
 * picture saving, and the update package offer. setUp boots the stub server and starts by hand the
 * DownloadService that the launcher asks for, and tearDown destroys it. Downloads run off the main
 * thread, so tests poll with waitFor, which idles the main looper between checks so that posted UI
 * work lands. Expected bytes come from the stub server's own data files, read through stubFile.
 */
package com.selnevo.app114;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.selnevo.app114.activity.BoardActivity;
import com.selnevo.app114.activity.DownloadControlActivity;
import com.selnevo.app114.activity.PictureReadActivity;
import com.selnevo.app114.activity.VideoActivity;
import com.selnevo.app114.entity.MVideo;
import com.selnevo.app114.http.HttpClients;
import com.selnevo.app114.activity.QuitActivity;
import com.selnevo.app114.activity.UpdataPackageActivity;
import com.selnevo.app114.entity.DownloadingVideo;
import com.selnevo.app114.reciver.DownloadReciver;
import com.selnevo.app114.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Video and picture downloads, the download manager and the update check. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Base URL of the stub server's download folder; file names such as video3.mp4 are appended to
     * it.
     */
    static final String DL = "http://127.0.0.1:" + StubServer.PORT + "/app/dl/";

    Application app;
    /**
     * The download service under test is built here from the recorded intent, because Robolectric
     * only records startService calls and never runs the service itself.
     */
    ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // the program's start: the launcher starts the download service, which the host runs
        Robolectric.buildActivity(QuitActivity.class).setup();
        // getNextStartedService pops the service intent that QuitActivity recorded; the assertion
        // fails early if the launcher started anything else first.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Reusing the recorded intent gives the service the same extras the launcher sent;
        // startCommand(0, 1) passes no flags and start id 1.
        service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        // Destroying the service after each test keeps its work and receivers from running into
        // the next test.
        service.destroy();
    }

    /**
     * Polls done up to 400 more times with 25 ms sleeps, about 10 s in all, and idles the main
     * looper each round so handlers posted by download threads run. It fails through assertTrue if
     * done never holds, then idles once more so UI updates queued by the last step are applied
     * before the test reads views.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        boolean ok = done.call();
        for (int i = 0; i < 400 && !ok; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            ok = done.call();
        }
        assertTrue(ok);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the file the stub server serves under app/dl/, giving the exact bytes a finished
     * download must equal.
     */
    static byte[] stubFile(String name) throws Exception {
        return Files.readAllBytes(StubServer.data("app/dl/" + name).toPath());
    }

    /**
     * Queries the downloading table on each call, so conditions inside waitFor see rows that the
     * service removes or changes.
     */
    List<DownloadingVideo> downloading() {
        return MoFangApplication.application.manager.queryDownloadingVideos();
    }

    /** The row view of the download manager's list: tab 0 downloading, 1 downloaded. */
    static View row(DownloadControlActivity dc, int tab, int position) {
        // The manager's content view holds one page per tab in order, and each page has its own
        // list with id mlistview.
        ListView list = (ListView) ((ViewGroup) dc.findViewById(R.id.content)).getChildAt(tab).findViewById(R.id.mlistview);
        // getView with a null convertView builds a fresh row, so its texts reflect the adapter's
        // data at this moment. A position past the end gives null, which tests use to wait for a
        // row to appear or vanish.
        return list.getAdapter().getCount() > position ? list.getAdapter().getView(position, null, list) : null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * With downloadingTab true, a click on down_title_right switches to the downloading page; with
     * false, the tab the activity opens with is kept. The looper is idled so the switch and the
     * first list fill are done before rows are read.
     */
    DownloadControlActivity openManager(boolean downloadingTab) {
        DownloadControlActivity dc = Robolectric.buildActivity(DownloadControlActivity.class).setup().get();
        if (downloadingTab) {
            dc.findViewById(R.id.down_title_right).performClick();
        }
        ShadowLooper.idleMainLooper();
        return dc;
    }

    /** A paused download as the service leaves it: kb KB of the file on disk. */
    void pausedRow(String name, String url, byte[] all, int kb) throws Exception {
        DownloadingVideo v = new DownloadingVideo();
        v.setVideoNamme(name);
        v.setVideoParent("parent");
        v.setVideoPic("");
        v.setVideoUrl(url);
        // Total size in KB, rounded up: a 5000-byte file gives (5000 + 1023) / 1024 = 5.
        v.setCount((all.length + 1023) / 1024);
        // downCount and downNowCount both record kb, so the row reads as stopped at that point.
        v.setDownCount(kb);
        v.setDownNowCount(kb);
        MoFangApplication.application.manager.addDownloadingVideo(v);
        // Writes the first kb KB under the download's name. With kb 0 the file is empty, and if kb
        // KB exceeds the file's length, copyOf pads the rest with zero bytes.
        Files.write(new File(Constant.DOWNLOAD_MEDIA_PATH, name).toPath(), Arrays.copyOf(all, kb * 1024));
    }

    @Test
    public void videoDownloadFromPlayerEndsInDownloadedListAndPlays() throws Exception {
        List<String> progress = new ArrayList<>();
        // Local broadcasts for down_load_new_video carry the file name of the download reporting
        // progress; collecting them shows that the service announced this video.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getStringExtra("file_name"));
            }
        }, new IntentFilter("down_load_new_video"));
        MVideo video = new MVideo();
        video.setId("v1");
        video.setT("最新视频 1");
        video.setClasses("最新视频");
        video.setUrl(DL + "video3.mp4");
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("video", video).putExtra("classes", "最新视频")).setup().get();
        // The player's right title button queues the video shown; the file is saved under the
        // video's title, as the path checked below shows.
        player.findViewById(R.id.title_btn_right).performClick();

        // Finished means moved to the downloaded table; the downloading table is then checked to
        // be empty, so the row was moved and not copied.
        waitFor(() -> MoFangApplication.application.manager.queryDownloadedVideos().size() == 1);
        assertTrue(downloading().isEmpty());
        assertTrue(progress.contains("最新视频 1"));
        File file = new File(Constant.DOWNLOAD_MEDIA_PATH, "最新视频 1");
        assertArrayEquals(stubFile("video3.mp4"), Files.readAllBytes(file.toPath()));

        DownloadControlActivity dc = openManager(false);
        View row = row(dc, 1, 0);
        assertEquals("最新视频 1", text(row, R.id.video_name));
        assertEquals("最新视频", text(row, R.id.video_parent));
        ListView list = (ListView) ((ViewGroup) dc.findViewById(R.id.content)).getChildAt(1).findViewById(R.id.mlistview);
        // Tapping a downloaded row must start the local player with the file's name, read from the
        // next started activity.
        list.performItemClick(row, 0, 0);
        Intent play = shadowOf(dc).getNextStartedActivity();
        assertEquals("最新视频 1", play.getStringExtra("video_name"));
        VideoActivity local = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        // The local player plays the saved file through a file URI, and its download button is
        // gone.
        assertEquals(Uri.fromFile(file).toString(), shadowOf((VideoView) local.findViewById(R.id.video_view)).getVideoURIString());
        assertEquals(View.GONE, local.findViewById(R.id.title_btn_right).getVisibility());
    }

    @Test
    public void pausedDownloadShowsProgressAndResumesFromItsPlace() throws Exception {
        // 4 KB of video2.mp4 is already on disk; the row must show the paused label, 50% and a
        // progress of 4.
        pausedRow("clip", DL + "video2.mp4", stubFile("video2.mp4"), 4);
        // a server without byte ranges: the part on disk is passed over
        String media = "http://127.0.0.1:" + StubServer.PORT + "/app/media/video3.mp4";
        byte[] whole = stubFile("video3.mp4");
        pausedRow("media", media, whole, 1);
        DownloadControlActivity dc = openManager(true);
        // Both rows are built before any click, so the clicks go to the views as first shown.
        View row = row(dc, 0, 0), row2 = row(dc, 0, 1);
        assertEquals("clip", text(row, R.id.video_name));
        assertEquals("已暂停", text(row, R.id.video_speed));
        assertEquals("已完成 50%", text(row, R.id.video_current));
        assertEquals(4, ((ProgressBar) row.findViewById(R.id.video_pro)).getProgress());

        // Each state icon resumes its own download; the wait ends when the downloading table is
        // empty and the downloaded page has a second row.
        row.findViewById(R.id.download_state).performClick();
        row2.findViewById(R.id.download_state).performClick();
        waitFor(() -> downloading().isEmpty() && row(dc, 1, 1) != null);
        assertArrayEquals(stubFile("video2.mp4"), Files.readAllBytes(new File(Constant.DOWNLOAD_MEDIA_PATH, "clip").toPath()));
        assertArrayEquals(whole, Files.readAllBytes(new File(Constant.DOWNLOAD_MEDIA_PATH, "media").toPath()));
        assertEquals("clip", text(row(dc, 1, 1), R.id.video_name));
        assertNull(row(dc, 0, 0));
    }

    /** A server that sends the headers and the first 4 KB of 16 KB, then waits for the test. */
    static String slowServer(CountDownLatch release) throws Exception {
        // Port 0 takes a free ephemeral port, the backlog is 5, and binding to loopback keeps the
        // server on the test machine.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> {
                        try (Socket c = s) {
                            // A single read of up to 4 KB takes in the request; its content is not
                            // parsed.
                            c.getInputStream().read(new byte[4096]);
                            OutputStream out = c.getOutputStream();
                            // The header promises 16384 bytes. With only 4096 sent before the
                            // wait, a client has 4 of 16 KB, which the manager shows as 25%.
                            out.write("HTTP/1.1 200 OK\r\nContent-Length: 16384\r\nConnection: close\r\n\r\n".getBytes());
                            out.write(new byte[4096]);
                            out.flush();
                            // Holds the connection until the test counts release down or 10 s
                            // pass, then sends 1 KB more and closes, so a paused client can be
                            // checked not to count bytes that arrive after the pause.
                            release.await(10, TimeUnit.SECONDS);
                            out.write(new byte[1024]);
                        } catch (Exception e) {
                            // the client went away
                        }
                    });
                    t.setDaemon(true);
                    t.start();
                } catch (Exception e) {
                    // When accept throws, the accept thread ends.
                    return;
                }
            }
        });
        // Daemon threads let the test JVM exit even while a connection is still waiting on the
        // latch.
        accept.setDaemon(true);
        accept.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/slow.mp4";
    }

    @Test
    public void stateIconPausesRunningDownloadAndDeleteModeRemovesIt() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        DownloadControlActivity dc = openManager(true);
        // Queues a download named slow from the slow server through the same broadcast the board
        // uses.
        DownloadReciver.sendDownLoadVideoBoard(dc, 0, "", "slow", slowServer(release), "parent", true, 0);
        waitFor(() -> row(dc, 0, 0) != null && text(row(dc, 0, 0), R.id.video_current).equals("已完成 25%"));
        assertEquals("正在下载", text(row(dc, 0, 0), R.id.video_speed));

        // The pause is clicked and handled before the latch opens, so the 1 KB sent after release
        // reaches a paused download; downNow 0 and downNowCount 4 then show it stopped at 4 KB.
        row(dc, 0, 0).findViewById(R.id.download_state).performClick();
        ShadowLooper.idleMainLooper();
        release.countDown();
        waitFor(() -> text(row(dc, 0, 0), R.id.video_speed).equals("已暂停"));
        assertEquals(0, downloading().get(0).getDownNow());
        assertEquals(4, downloading().get(0).getDownNowCount());

        // The title's right button turns on delete mode, which shows choose_del on each row;
        // deleting removes both the table row and the partial file.
        dc.findViewById(R.id.title_btn_right).performClick();
        ShadowLooper.idleMainLooper();
        View del = row(dc, 0, 0).findViewById(R.id.choose_del);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        waitFor(() -> row(dc, 0, 0) == null);
        assertTrue(downloading().isEmpty());
        assertFalse(new File(Constant.DOWNLOAD_MEDIA_PATH, "slow").exists());
    }

    @Test
    public void bulkButtonsAskWhereNeededAndStorageLineShows() throws Exception {
        pausedRow("a", DL + "video1.mp4", stubFile("video1.mp4"), 0);
        // Row a starts from 0 KB and row b from 5 KB, so start all runs one fresh download and one
        // resume.
        pausedRow("b", DL + "video3.mp4", stubFile("video3.mp4"), 5);
        DownloadControlActivity dc = openManager(false);
        // The storage line gives total and free MB; only its form is checked, because the numbers
        // depend on the machine.
        assertTrue(((TextView) dc.findViewById(R.id.device_content)).getText().toString().matches("存储空间：共 \\d+MB，可用 \\d+MB"));

        dc.findViewById(R.id.down_title_right).performClick();
        // not on Wi-Fi: start all asks first
        dc.findViewById(R.id.start_all).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both rows must end in the downloaded table; b is compared byte for byte because it
        // resumed from 5 KB.
        waitFor(() -> downloading().isEmpty() && MoFangApplication.application.manager.queryDownloadedVideos().size() == 2);
        assertArrayEquals(stubFile("video3.mp4"), Files.readAllBytes(new File(Constant.DOWNLOAD_MEDIA_PATH, "b").toPath()));

        // stop all pauses the running download and those waiting
        CountDownLatch release = new CountDownLatch(1);
        String slow = slowServer(release);
        // Both downloads use the same slow server; the wait below needs two rows with the first at
        // 4 KB, so one is running while the other may still be waiting.
        DownloadReciver.sendDownLoadVideoBoard(dc, 0, "", "s1", slow, "p", true, 0);
        DownloadReciver.sendDownLoadVideoBoard(dc, 0, "", "s2", slow, "p", true, 0);
        waitFor(() -> downloading().size() == 2 && downloading().get(0).getDownCount() == 4);
        dc.findViewById(R.id.stop_all).performClick();
        ShadowLooper.idleMainLooper();
        // The latch opens only after stop all is handled, so both rows must end paused rather than
        // finished.
        release.countDown();
        waitFor(() -> text(row(dc, 0, 0), R.id.video_speed).equals("已暂停") && text(row(dc, 0, 1), R.id.video_speed).equals("已暂停"));

        // clear all asks, then empties the list and its files
        dc.findViewById(R.id.clearn).performClick();
        // Accepts the confirm dialog that clear all shows; the row and the file of s1 must both be
        // gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(dc, 0, 0) == null);
        assertTrue(downloading().isEmpty());
        assertFalse(new File(Constant.DOWNLOAD_MEDIA_PATH, "s1").exists());
    }

    @Test
    public void pictureDownloadFromReaderSavesAndAnnounces() throws Exception {
        List<String> names = new ArrayList<>();
        // Registered with the application, this receiver gets the global down_load_success
        // broadcast, unlike the local broadcasts the video tests listen to.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                names.add(intent.getStringExtra("picName"));
            }
        }, new IntentFilter("down_load_success"));
        // an album the server no longer has: no pictures, and the button saves none
        Robolectric.buildActivity(PictureReadActivity.class, new Intent(app, PictureReadActivity.class).putExtra("picid", "gone"))
                .setup().get().findViewById(R.id.down_pic).performClick();
        PictureReadActivity reader = Robolectric.buildActivity(PictureReadActivity.class,
                new Intent(app, PictureReadActivity.class).putExtra("picid", "p1").putExtra("classes", "美图精选")).setup().get();
        ViewPager pager = (ViewPager) reader.findViewById(R.id.main_pager);
        // The wait covers the time until the pager has an adapter with at least two pages.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        pager.setCurrentItem(1); // the current picture is saved
        reader.findViewById(R.id.down_pic).performClick();
        // the broadcast reaches the test's receiver and the reader's one at different turns
        waitFor(() -> names.contains("album1_2.png")
                && reader.getString(R.string.suceess).equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Constant.DOWNLOAD_PIC_PATH, "album1_2.png");
        // The saved picture must equal what the stub serves at the same path, fetched here with
        // the app's own HTTP helper.
        assertArrayEquals(HttpClients.doGetBytes("http://127.0.0.1:" + StubServer.PORT + "/app/img/album1_2.png"),
                Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void newerVersionIsDownloadedAndOffered() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported before the board starts; the test then expects the
        // board to fetch the newer package and offer it.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(BoardActivity.class).setup();
        Intent[] offer = new Intent[1];
        // Each getNextStartedActivity call removes one recorded start, so other starts are skipped
        // until UpdataPackageActivity appears; offer is an array so that the lambda can write the
        // intent out.
        waitFor(() -> (offer[0] = shadowOf(app).getNextStartedActivity()) != null
                && offer[0].getComponent().getClassName().equals(UpdataPackageActivity.class.getName()));
        File apk = new File(offer[0].getStringExtra("package_path"));
        // package_path names the file the board saved; it must hold the served apk.
        assertArrayEquals(stubFile("app114-1.1.apk"), Files.readAllBytes(apk.toPath()));

        UpdataPackageActivity upd = Robolectric.buildActivity(UpdataPackageActivity.class, offer[0]).setup().get();
        upd.findViewById(R.id.updata_package).performClick();
        // The install button must start a view intent with the package-archive MIME type on the
        // saved file's path.
        Intent install = shadowOf(upd).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }
}
