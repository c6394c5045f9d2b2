package com.jalroza.renbow3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

public class PlayersTest extends AppTest {

    private Intent player(Class<? extends Activity> type, int channelIndex, int categoryId) {
        // CHANNEL_ID is a position within the category, not a channel id. Position 1 in category 1
        // plays stream 102, and position 2 in category -1 plays stream 103.
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("CHANNEL_ID", channelIndex).putExtra("CATEGORY_ID", categoryId);
    }

    private Intent moviePlayer(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("MODE", 1).putExtra("MOVIE_URL", server.baseUrl() + "/movie/501.mp4");
    }

    private VideoActivity openVideo(int channelIndex, int categoryId) {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                player(VideoActivity.class, channelIndex, categoryId)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return video;
    }

    private String vlcPlaying(VideoActivity video) {
        // The player is read by field name, so renaming the field breaks these tests.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(video, "mediaPlayer");
        assertTrue(mediaPlayer.isPlaying());
        return mediaPlayer.getMedia().getUri().toString();
    }

    private String live(int channelId) {
        return server.baseUrl() + "/live/user/pass/" + channelId + ".ts";
    }

    private static void key(Activity activity, int keyCode) {
        // Only key-up is sent, so the player reacts on key release.
        activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vlcPlaysTheChosenChannel() throws Exception {
        activateAndSync();
        VideoActivity video = openVideo(1, 1);

        assertEquals(live(102), vlcPlaying(video));
        assertEquals("Business Today", text(video, R.id.txt_channel));
        assertEquals("2", text(video, R.id.txt_channel_num));
    }

    @Test
    public void keysChangeTheChannel() throws Exception {
        activateAndSync();
        VideoActivity video = openVideo(2, -1);
        assertEquals(live(103), vlcPlaying(video));

        key(video, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(live(104), vlcPlaying(video));
        key(video, KeyEvent.KEYCODE_DPAD_DOWN);
        key(video, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(live(102), vlcPlaying(video));

        key(video, KeyEvent.KEYCODE_7);
        // A typed digit does not switch at once. After the 2 seconds below pass on the looper
        // clock, it switches to 107.
        assertEquals(live(102), vlcPlaying(video));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(live(107), vlcPlaying(video));
        key(video, KeyEvent.KEYCODE_0);
        // Digit 0 brings back 102, the channel shown before the jump.
        assertEquals(live(102), vlcPlaying(video));
    }

    @Test
    public void theChannelListShowsAndItsCategoriesSwitchChannels() throws Exception {
        activateAndSync();
        VideoActivity video = openVideo(0, 1);
        View list = video.findViewById(R.id.list_holder);

        key(video, KeyEvent.KEYCODE_DPAD_CENTER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, list.getVisibility());
        video.findViewById(R.id.root).performClick();
        assertEquals(View.GONE, list.getVisibility());

        video.findViewById(R.id.root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(list, "Kids").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list).contains("Science Kids"));
        find(list, "Science Kids").performClick();
        assertEquals(live(108), vlcPlaying(video));
    }

    @Test
    public void favouritesAreAddedFromTheListAndTheMenuAndPlayed() throws Exception {
        activateAndSync();
        VideoActivity video = openVideo(0, 1);
        key(video, KeyEvent.KEYCODE_DPAD_CENTER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        find(video.findViewById(R.id.list_holder), "Business Today").performLongClick();
        confirm();
        video.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorite));
        assertTrue(MyApplication.prefs.isFavorite(101));
        assertTrue(MyApplication.prefs.isFavorite(102));

        video.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorite));
        assertFalse(MyApplication.prefs.isFavorite(101));
        // With 101 removed, position 0 of category -2 is expected to play 102, the favourite that
        // is left.
        assertEquals(live(102), vlcPlaying(openVideo(0, -2)));
    }

    /** The surface's layout size; a layout first tells it, as libVLC would, that the video is square. */
    private static String surfaceFor(VideoActivity video, boolean layout) {
        // The surface sizes below assume a 320-pixel-wide screen. A square video fills 320x320,
        // 4:3 gives 320 * 3 / 4 = 240 high, and 16:9 gives 320 * 9 / 16 = 180 high.
        if (layout) video.onNewLayout(null, 480, 480, 480, 480, 1, 1);
        ViewGroup.LayoutParams lp = video.findViewById(R.id.surface).getLayoutParams();
        return lp.width + "x" + lp.height;
    }

    private static Menu menu(VideoActivity video) {
        Menu menu = new PopupMenu(video, video.findViewById(R.id.root)).getMenu();
        video.getMenuInflater().inflate(R.menu.menu_player, menu);
        video.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void theChosenAspectRatioSizesThePictureAndComesBackWithTheChannel() throws Exception {
        activateAndSync();
        VideoActivity video = openVideo(0, 1);
        assertEquals("320x320", surfaceFor(video, true));

        video.onOptionsItemSelected(new RoboMenuItem(R.id.resolution_4_3));
        // A chosen ratio resizes the surface at once, without waiting for a new layout.
        assertEquals("320x240", surfaceFor(video, false));
        video.onOptionsItemSelected(new RoboMenuItem(R.id.resolution_16_9));
        assertEquals("320x180", surfaceFor(video, false));
        assertEquals("320x180", surfaceFor(video, true));
        // The ratio is stored per channel name under "resolution" plus the name, so it follows the
        // channel and not the player.
        assertEquals("16:9", video.getSharedPreferences("VideoResolution", Context.MODE_PRIVATE).getString("resolutionWorld News 24", null));

        key(video, KeyEvent.KEYCODE_DPAD_UP);
        // The next channel has no stored ratio and falls back to the default, and coming back
        // restores 16:9.
        assertEquals("320x320", surfaceFor(video, true));
        assertTrue(menu(video).findItem(R.id.resolution_default).isChecked());
        key(video, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("320x180", surfaceFor(video, true));
        assertTrue(menu(video).findItem(R.id.resolution_16_9).isChecked());
        assertFalse(menu(video).findItem(R.id.resolution_4_3).isChecked());
    }

    @Test
    public void theGuideKeyAndTheMenuLoadTheChannelsProgrammes() throws Exception {
        activateAndSync();
        VideoActivity video = openVideo(2, -1);
        key(video, KeyEvent.KEYCODE_GUIDE);
        String url = guideUrl(video);
        assertTrue(url.contains("mode=epg") && url.contains("ch_id=103"));
        assertTrue(MasterTest.fetch(url).contains("Sports One"));

        video = openVideo(0, 1);
        video.onOptionsItemSelected(new RoboMenuItem(R.id.action_epg));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guideUrl(video).contains("ch_id=101"));
    }

    @Test
    public void theGuideKeyOfTheExoMoviePlayerOpensNothing() throws Exception {
        activate();
        ExoVideoActivity exo = open(ExoVideoActivity.class, moviePlayer(ExoVideoActivity.class));
        key(exo, KeyEvent.KEYCODE_GUIDE);
        // The guide dialog is tagged "fragment", so its absence shows that the key opened nothing.
        assertNull(exo.getFragmentManager().findFragmentByTag("fragment"));
    }

    private static String guideUrl(Activity player) {
        ChannelInfoDialog guide = (ChannelInfoDialog) player.getFragmentManager().findFragmentByTag("fragment");
        return shadowOf((WebView) guide.getDialog().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void recordingWritesTheStreamAndRecordingsPlayIt() throws Exception {
        activateAndSync();
        VideoActivity video = openVideo(0, 1);
        key(video, KeyEvent.KEYCODE_TV_SATELLITE_CS);
        Intent start = shadowOf(video).getNextStartedService();
        assertEquals(101, start.getIntExtra("CHANNEL_ID", -1));
        // A service is not run just because it was started, so it is built from the captured
        // intent.
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class, start).create().startCommand(0, 1);

        File folder = RecordingsActivity.getRecordDirectory(video);
        // The recording is expected to reach exactly 65424 bytes in a single file.
        waitFor(() -> folder.listFiles() != null && folder.listFiles().length == 1 && folder.listFiles()[0].length() == 65424);
        key(video, KeyEvent.KEYCODE_TV_SATELLITE_CS);
        // A second press of the same key stops the recording service.
        assertEquals(RecordService.class.getName(), shadowOf(video).getNextStoppedService().getComponent().getClassName());
        service.destroy();

        ActivityController<RecordingsActivity> recordings = Robolectric.buildActivity(RecordingsActivity.class).setup();
        RecordingsActivity list = recordings.get();
        assertEquals(1, list.getListAdapter().getCount());
        // The file name starts with the channel name, with its spaces turned into underscores.
        assertTrue(list.getListAdapter().getItem(0).toString().startsWith("World_News_24_"));
        shadowOf(list.getListView()).performItemClick(0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("MODE", 0));
        assertEquals(folder.listFiles()[0].getPath(), play.getStringExtra("MOVIE_URL"));
    }

    @Test
    public void aRecordingWhoseStreamEndedLetsTheServiceRecordAgain() throws Exception {
        activateAndSync();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecordService.class).putExtra("CHANNEL_ID", 101);
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class, start).create().startCommand(0, 1);
        File folder = RecordingsActivity.getRecordDirectory(RuntimeEnvironment.getApplication());
        waitFor(() -> folder.listFiles() != null && folder.listFiles().length == 1 && folder.listFiles()[0].length() == 65424);

        Intent next = new Intent(start).putExtra("CHANNEL_ID", 102);
        // The second start is repeated until a second file appears, because the service may still
        // be finishing the first recording.
        waitFor(() -> {
            service.withIntent(next).startCommand(0, 2);
            return folder.listFiles().length == 2;
        });
        service.destroy();
    }

    private static String exoPlaying(Activity activity) {
        SimpleExoPlayer exo = ReflectionHelpers.getField(activity, "player");
        assertTrue(exo.getPlayWhenReady());
        return exo.getMediaSource().getUri().toString();
    }

    @Test
    public void exoPlaysTheLiveStreamAndChangesChannels() throws Exception {
        activateAndSync();
        ExoVideoActivity exo = Robolectric.buildActivity(ExoVideoActivity.class,
                player(ExoVideoActivity.class, 2, -1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(live(103), exoPlaying(exo));

        key(exo, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(live(104), exoPlaying(exo));
        key(exo, KeyEvent.KEYCODE_DPAD_DOWN);
        key(exo, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(live(102), exoPlaying(exo));

        View list = exo.findViewById(R.id.list_holder);
        exo.findViewById(R.id.root_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        find(list, "Sports").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(list, "Sports One").performClick();
        assertEquals(live(103), exoPlaying(exo));

        exo.sendBroadcast(new Intent("OSD_MESSAGE").putExtra("message", "Hello"));
        shadowOf(Looper.getMainLooper()).idle();
        OsdMessageDialog message = (OsdMessageDialog) exo.getFragmentManager().findFragmentByTag("OSD");
        // The OSD_MESSAGE broadcast shows its message in a dialog tagged "OSD".
        assertEquals("Hello", message.message);
    }

    @Test
    public void theExoChannelListShowsEachChannelsFavouriteMark() throws Exception {
        activateAndSync();
        // This overload takes a channel id, while the movie tests pass a Movie.
        MyApplication.prefs.addFavorite(102);
        ExoVideoActivity exo = open(ExoVideoActivity.class, player(ExoVideoActivity.class, 0, 1));
        View list = exo.findViewById(R.id.list_holder);
        exo.findViewById(R.id.root_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View favourite = find(list, "Business Today");
        assertEquals(View.VISIBLE, favourite.findViewById(R.id.img_favorite).getVisibility());
        assertEquals(View.GONE, find(list, "World News 24").findViewById(R.id.img_favorite).getVisibility());

        RecyclerView channels = (RecyclerView) exo.findViewById(R.id.rv_channels);
        // Binding position 0 into the favourite's row has to hide the mark, so each bind sets it
        // rather than keeping what the row showed before.
        channels.getAdapter().bindViewHolder(channels.getChildViewHolder(favourite), 0);
        assertEquals(View.GONE, favourite.findViewById(R.id.img_favorite).getVisibility());
    }

    @Test
    public void moviePlayersPlayTheUrlAndResumeWhereTheyStopped() throws Exception {
        activate();
        String movie = server.baseUrl() + "/movie/501.mp4";
        Intent intent = moviePlayer(MovieExoVideoActivity.class);
        ActivityController<MovieExoVideoActivity> first = Robolectric.buildActivity(MovieExoVideoActivity.class, intent).setup();
        assertEquals(movie, exoPlaying(first.get()));
        SimpleExoPlayer exo = ReflectionHelpers.getField(first.get(), "player");
        exo.seekTo(42000);
        first.pause().stop().destroy();

        MovieExoVideoActivity again = Robolectric.buildActivity(MovieExoVideoActivity.class, intent).setup().get();
        exo = ReflectionHelpers.getField(again, "player");
        // The new activity with the same intent starts at the position the destroyed one had
        // reached.
        assertEquals(42000, exo.getCurrentPosition());
        exo.seekTo(50000);
        exo.setPlayWhenReady(false);
        exo.setPlayWhenReady(true);
        // Toggling play-when-ready keeps the position instead of restarting.
        assertEquals(50000, exo.getCurrentPosition());

        // The same intent, retargeted to the libVLC player, plays the same URL.
        intent.setClass(RuntimeEnvironment.getApplication(), VideoActivity.class);
        VideoActivity vlc = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals(movie, vlcPlaying(vlc));
    }

    @Test
    public void exoMoviePlayersPausedAndResumedPlayOnFromWhereTheyWere() throws Exception {
        activate();
        String movie = server.baseUrl() + "/movie/501.mp4";
        Intent intent = moviePlayer(MovieExoVideoActivity.class);
        ActivityController<MovieExoVideoActivity> movies = Robolectric.buildActivity(MovieExoVideoActivity.class, intent).setup();
        ActivityController<ExoVideoActivity> live = Robolectric.buildActivity(ExoVideoActivity.class,
                moviePlayer(ExoVideoActivity.class)).setup();
        // The live Exo player is given the movie intent too, and both must keep their position
        // across pause and resume.
        for (ActivityController<? extends Activity> player : Arrays.asList(movies, live)) {
            SimpleExoPlayer exo = ReflectionHelpers.getField(player.get(), "player");
            exo.seekTo(42000);
            player.pause().resume();
            assertEquals(movie, exoPlaying(player.get()));
            assertEquals(42000, exo.getCurrentPosition());
        }
    }
}
