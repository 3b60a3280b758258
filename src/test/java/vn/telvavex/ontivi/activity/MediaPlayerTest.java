/*
 * Exercises the MediaPlayer activity with a three-channel list against the channel server, reading
 * back the path and playing flag the VideoView keeps plus the texts and visibilities of its views.
 * play() launches it with the same Intent extras Home uses, calls surfaceCreated itself in the
 * surface holder's place, and waits until a title shows, so the first link lookup has completed.
 * The tests cover the choice of link and the fallback on errors, a channel without links, the play
 * controls and screen orientation, buffering, and the ad view following the activity's lifecycle.
 */
package vn.telvavex.ontivi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vn.telvavex.ontivi.ChanelServerTest;
import vn.telvavex.ontivi.R;
import vn.telvavex.ontivi.data.Chanel;
import vn.telvavex.ontivi.data.Chanels;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest extends ChanelServerTest {
    private static final String PT1 = "http://stream.tvdata.example/pt1/main.m3u8";
    private static final String PT1_BACKUP = "http://stream.tvdata.example/pt1/backup.m3u8";

    private ActivityController<MediaPlayer> controller;
    private MediaPlayer player;
    private VideoView video;

    /**
     * Only id and title are set; the test expects the player to fetch links from the server by id.
     */
    private static Chanel chanel(String id, String title) {
        Chanel chanel = new Chanel();
        chanel.setId(id);
        chanel.setTitle(title);
        return chanel;
    }

    /** Starts the player as Home does, then does the host's part once the surface exists. */
    private void play(Chanel chanel) throws Exception {
        Chanels chanels = new Chanels();
        chanels.getChanels().add(chanel("pt1", "VTV1"));
        chanels.getChanels().add(chanel("pt2", "VTV2"));
        chanels.getChanels().add(chanel("hd2", "SCTV Phim HD"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayer.class)
                .putExtra("chanel", chanel).putExtra("chanels", chanels);
        controller = Robolectric.buildActivity(MediaPlayer.class, intent).setup();
        player = controller.get();
        video = (VideoView) player.findViewById(R.id.surface);
        // Called directly in the surface holder's place; without it the player never starts
        // loading.
        player.surfaceCreated(video.getHolder());
        waitFor(() -> text(R.id.title).length() > 0);
    }

    private String path() {
        return ReflectionHelpers.getField(video, "path");
    }

    private boolean playing() {
        return ReflectionHelpers.getField(video, "playing");
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static long volleyThreads() {
        // Counts live Volley dispatcher threads, so that a channel switch can be checked not to
        // start more of them.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private int visibility(int id) {
        return player.findViewById(id).getVisibility();
    }

    @Test
    public void playsTheChanelsFirstLinkAndSwitchesFromTheList() throws Exception {
        play(chanel("pt1", "VTV1"));
        assertEquals("Đang xem: VTV1", text(R.id.title));
        assertEquals(PT1, path());
        assertTrue(playing());

        ViewGroup row = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.list)).getChildAt(0);
        // One row item for each of the three channels.
        assertEquals(3, row.getChildCount());
        long threads = volleyThreads();
        row.getChildAt(1).performClick();
        // Playback stops as soon as another channel is picked, before its link has arrived.
        assertNull(path());
        assertEquals("Đang tải kênh VTV2…", text(R.id.loading));
        waitFor(() -> path() != null);
        assertEquals("http://stream.tvdata.example/pt2/main.m3u8", path());
        assertEquals("Đang xem: VTV2", text(R.id.title));
        // The same thread count as before the switch.
        assertEquals(threads, volleyThreads());

        // Leaving the app and coming back creates the surface again.
        controller.pause().stop().restart().start().resume();
        // A surface created again must not fetch anew: after half a second the title is unchanged
        // and the server has seen only two requests, one per channel.
        player.surfaceCreated(video.getHolder());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Đang xem: VTV2", text(R.id.title));
        assertEquals(2, server.requests.size());
    }

    @Test
    public void onErrorTriesTheNextLinkThenFreshLinksThenReportsTheChanel() throws Exception {
        play(chanel("pt1", "VTV1"));
        // The first error moves to the next link already held, without any request.
        player.onError(null, 1, 0);
        assertEquals(PT1_BACKUP, path());

        // With its links used up, the player requests fresh ones with flag=i and restarts at the
        // first link.
        player.onError(null, 1, 0);
        waitFor(() -> path() != null);
        assertEquals("/ontv/v3/find.php?chanel=pt1&flag=i", server.requests.get(1));
        assertEquals(PT1, path());

        // Two more errors exhaust the fresh links too; the channel is then reported to
        // error_chanel.php and a notice is shown.
        player.onError(null, 1, 0);
        player.onError(null, 1, 0);
        assertEquals("Thông báo: Kênh hiện tại đang bị lỗi!", ShadowToast.getTextOfLatestToast());
        assertEquals("Kênh VTV1 đang bị lỗi, xin quay lại sau!", text(R.id.loading));
        waitFor(() -> server.requests.contains("/ontv/v3/error_chanel.php?chanel=pt1"));
    }

    @Test
    public void aChanelWithoutLinksShowsTheNoticeAndPlaysNothing() throws Exception {
        // A channel the server has no links for: a notice and no path at all.
        play(chanel("hd2", "SCTV Phim HD"));
        assertEquals("Kênh hiện tại đang bị lỗi. Xin quay trở lại sau!", ShadowToast.getTextOfLatestToast());
        assertNull(path());
    }

    @Test
    public void controlsPauseResumeAndTurnTheScreen() throws Exception {
        play(chanel("pt1", "VTV1"));
        // The controls start hidden; clicking them pauses and shows them together with the
        // fullscreen button.
        assertEquals(View.INVISIBLE, visibility(R.id.playcontroller));
        player.findViewById(R.id.playcontroller).performClick();
        assertFalse(playing());
        assertEquals(View.VISIBLE, visibility(R.id.playcontroller));
        assertEquals(View.VISIBLE, visibility(R.id.fullscreen));
        // A touch on the video resumes playback and hides the fullscreen button.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(playing());
        assertEquals(View.INVISIBLE, visibility(R.id.fullscreen));

        // Pausing and resuming the activity pauses and resumes the video.
        controller.pause();
        assertFalse(playing());
        controller.resume();
        assertTrue(playing());

        player.findViewById(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // In landscape R.id.FrameLayout is hidden; back in portrait it shows again.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.INVISIBLE, visibility(R.id.FrameLayout));
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, visibility(R.id.FrameLayout));

        // Whatever state the two extra fullscreen clicks leave, back must request portrait and
        // finish the activity.
        player.findViewById(R.id.fullscreen).performClick();
        player.findViewById(R.id.fullscreen).performClick();
        player.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertTrue(player.isFinishing());
    }

    @Test
    public void bufferingShowsItsPercentAndHoldsPlayback() throws Exception {
        play(chanel("pt1", "VTV1"));
        // At 45 percent the loading text shows the percent; at 99 it is hidden.
        player.onBufferingUpdate(null, 45);
        assertEquals("Đang tải 45%", text(R.id.loading));
        assertEquals(View.VISIBLE, visibility(R.id.loading));
        player.onBufferingUpdate(null, 99);
        assertEquals(View.INVISIBLE, visibility(R.id.loading));

        // Buffering start pauses the video and shows the loading text; buffering end hides it as
        // GONE, not INVISIBLE, and resumes.
        player.onInfo(null, io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, visibility(R.id.loading));
        assertFalse(playing());
        player.onInfo(null, io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, visibility(R.id.loading));
        assertTrue(playing());
    }

    @Test
    public void theAdLoadsAndFollowsTheFragment() throws Exception {
        play(chanel("pt1", "VTV1"));
        Fragment ad = player.getFragmentManager().findFragmentById(R.id.ad_fragment);
        View adView = ad.getView().findViewById(R.id.adView);
        // An ad request was handed to the ad view when the fragment loaded.
        assertTrue(ReflectionHelpers.getField(adView, "request") != null);
        controller.pause();
        assertTrue((Boolean) ReflectionHelpers.getField(adView, "paused"));
        controller.resume();
        assertFalse((Boolean) ReflectionHelpers.getField(adView, "paused"));
        // Destroying the activity destroys the ad view.
        controller.pause().stop().destroy();
        assertTrue((Boolean) ReflectionHelpers.getField(adView, "destroyed"));
    }
}
