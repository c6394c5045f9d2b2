package com.jalroza.renbow3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * Walks the movie grid, the live grid, category lists and series screens by clicks and menu items,
 * and checks which screen each step starts and with which extras.
 */
public class SeriesTest extends AppTest {

    /**
     * Takes the next started activity off the shadow's queue, so successive calls check starts in
     * the order they happened. It fails on a different class, and throws NullPointerException if
     * nothing was started.
     */
    private static Intent opened(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Selects the menu item as the framework would, then expects it to have started the given
     * screen.
     */
    private static Intent menu(Activity activity, int item, Class<?> type) {
        activity.onOptionsItemSelected(new RoboMenuItem(item));
        return opened(activity, type);
    }

    private MoviesActivity openMovies() throws Exception {
        MoviesActivity movies = open(MoviesActivity.class, null);
        // Categories load in the background; Comedy being shown marks the grid as filled, and the
        // lock test below relies on it.
        waitFor(() -> texts(root(movies)).contains("Comedy"));
        return movies;
    }

    @Test
    public void theGridsOpenTheirCategoriesAndTheMenusNavigate() throws Exception {
        activateAndSync();
        MoviesActivity movies = openMovies();
        find(root(movies), "Wrestling").performClick();
        // Wrestling carries category 22; the default 0 makes a missing extra fail.
        assertEquals(22, opened(movies, MoviesListActivity.class).getIntExtra("PARENT_CATEGORY", 0));
        menu(movies, R.id.action_iptv, MainActivity.class);

        MoviesMainActivity live = open(MoviesMainActivity.class, null);
        find(root(live), "Sports").performClick();
        assertEquals(2, opened(live, ChannelsActivity.class).getIntExtra("PARENT_CATEGORY", 0));
        menu(live, R.id.action_movies, MoviesActivity.class);

        for (Activity screen : new Activity[] {movies, live}) {
            // All channels is asked for with REQUEST -1, favorites with -2.
            assertEquals(-1, menu(screen, R.id.action_all_channels, AFChannelsActivity.class).getIntExtra("REQUEST", 0));
            assertEquals(-2, menu(screen, R.id.action_favorites, AFChannelsActivity.class).getIntExtra("REQUEST", 0));
            menu(screen, R.id.action_search_movies, SearchMoviesActivity.class);

            // Refresh asks first. After the confirm, the screen finishes and starts its own class
            // again, and that intent opens the new instance used below.
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
            confirm();
            waitFor(screen::isFinishing);
            Activity again = open(screen.getClass(), opened(screen, screen.getClass()));

            // Set to yes first so that logout visibly turns it to no.
            MyApplication.prefs.putString("remember_me", "yes");
            again.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
            assertTrue(again.isFinishing());
            assertEquals("no", MyApplication.prefs.getString("remember_me"));
        }
    }

    /**
     * Opens the lock password dialog, types the password and confirms. Returns the package list
     * dialog, or null when it was not shown, as after a wrong password. The idle lets the dialog
     * fragment commit before it is looked up by tag.
     */
    private static AlertDialog lock(AppCompatActivity screen, String password) {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_lock));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("password_fragment");
        ((EditText) ask.getDialog().findViewById(R.id.txt_password)).setText(password);
        confirm();
        DialogFragment packages = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("lock_packages");
        return packages == null ? null : (AlertDialog) packages.getDialog();
    }

    @Test
    public void onlyTheLockPasswordOpensTheLockingOfPackages() throws Exception {
        activateAndSync();
        MyApplication.prefs.putString("lock_pass", "1234");
        MoviesActivity movies = openMovies();
        assertNull(lock(movies, "4321"));
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());

        AlertDialog categories = lock(movies, "1234");
        // Item 3 of the lock list is Comedy; locking it reloads the grid without it.
        assertEquals("Comedy", texts(categories.getListView()).get(3));
        shadowOf(categories.getListView()).performItemClick(3);
        confirm();
        waitFor(() -> texts(root(movies)).contains("Action"));
        assertFalse(texts(root(movies)).contains("Comedy"));
    }

    @Test
    public void aCategoryListsItsMoviesAndSubCategoriesThatReloadThem() throws Exception {
        activate();
        MoviesActivity movies = openMovies();
        find(root(movies), "Wrestling").performClick();
        MoviesListActivity list = open(MoviesListActivity.class, opened(movies, MoviesListActivity.class));
        waitFor(() -> texts(root(list)).contains("Summer Showdown"));
        // The category heads the list, then its sub categories, then its movies.
        assertEquals(Arrays.asList("Wrestling", "Weekly Shows", "Pay-Per-View", "Monday Night Brawl", "Summer Showdown"),
                texts(root(list)));

        assertRecycledRowKeepsItsImage((RecyclerView) list.findViewById(R.id.rv_movies), R.id.image,
                "/img/monday-night-brawl.png", "/img/summer-showdown.png");

        find(root(list), "Pay-Per-View").performClick();
        // Picking a sub category reloads the list; the test waits for Monday Night Brawl to go
        // away before clicking in it.
        waitFor(() -> !texts(root(list)).contains("Monday Night Brawl"));
        find(root(list), "Summer Showdown").performClick();
        Intent details = opened(list, MovieDetailsActivity.class);
        assertEquals(504, details.getIntExtra("MOVIE_ID", 0));
        // The movie URL is the server base plus /movie/<id>.mp4, so 504 gives /movie/504.mp4.
        assertEquals(server.baseUrl() + "/movie/504.mp4", details.getStringExtra("MOVIE_URL"));
    }

    @Test
    public void tvShowsOpenASeriesToPlayDownloadAndTrailerItsEpisodes() throws Exception {
        activate();
        MasterActivity master = open(MasterActivity.class, null);
        find(root(master), "Tv Shows").performClick();
        SeriesListActivity shows = open(SeriesListActivity.class, opened(master, SeriesListActivity.class));
        waitFor(() -> texts(root(shows)).containsAll(Arrays.asList("The Lighthouse Keepers", "Northern Line", "Flat Share")));
        assertRecycledRowKeepsItsImage((RecyclerView) shows.findViewById(R.id.rv_movies), R.id.image,
                "/img/lighthouse-keepers.png", "/img/northern-line.png");

        find(root(shows), "The Lighthouse Keepers").performClick();
        SeriesActivity series = open(SeriesActivity.class, opened(shows, SeriesActivity.class));
        // The screen opens on Episode 1: The Storm, and Season 1's First Light is not listed until
        // Season 1 is picked.
        waitFor(() -> text(series, R.id.txt_episode_title).equals("Episode 1: The Storm"));
        assertTrue(texts(root(series)).containsAll(Arrays.asList("2020", "8.1", "Mara Quist, Paul Eade",
                "Season 1", "Season 2", "Episode 2: Wreck")));
        assertFalse(texts(root(series)).contains("Episode 1: First Light"));

        find(root(series), "Episode 2: Wreck").performClick();
        waitFor(() -> text(series, R.id.txt_episode_title).equals("Episode 2: Wreck"));
        // For this episode 1080p is preselected and 480p cannot be picked. Choosing 720p adds
        // quality=720p to the play URL.
        assertTrue(((RadioButton) series.findViewById(R.id.btn_1080p)).isChecked());
        assertFalse(series.findViewById(R.id.btn_480p).isClickable());
        series.findViewById(R.id.btn_720p).performClick();
        series.findViewById(R.id.btn_play).performClick();
        Intent play = opened(series, VideoActivity.class);
        assertEquals(1, play.getIntExtra("MODE", 0));
        assertEquals(server.baseUrl() + "/movie/804.mp4?quality=720p", play.getStringExtra("MOVIE_URL"));

        series.findViewById(R.id.btn_play_trailer).performClick();
        assertEquals("vnd.youtube:lighthouse20", shadowOf(series).getNextStartedActivity().getDataString());

        // The file is named after the episode title plus -1.mp4 under IPTV_Downloads. The download
        // runs off the main thread, so the test waits for all 65424 bytes.
        File saved = new File(Environment.getExternalStorageDirectory(), "IPTV_Downloads/Episode 2: Wreck-1.mp4");
        series.findViewById(R.id.btn_download).performClick();
        waitFor(() -> saved.length() == 65424);

        find(root(series), "Season 1").performClick();
        // Season 1 starts at First Light, and it plays with quality=1080p.
        waitFor(() -> text(series, R.id.txt_episode_title).equals("Episode 1: First Light"));
        series.findViewById(R.id.btn_play).performClick();
        play = opened(series, VideoActivity.class);
        assertEquals(801, play.getIntExtra("MOVIE_ID", 0));
        assertEquals(server.baseUrl() + "/movie/801.mp4?quality=1080p", play.getStringExtra("MOVIE_URL"));

        // DEFAULT_PLAYER 0 in the diptv preferences sends playback to MovieExoVideoActivity
        // instead of VideoActivity.
        series.getSharedPreferences("diptv", Context.MODE_PRIVATE).edit().putInt("DEFAULT_PLAYER", 0).apply();
        find(root(shows), "Northern Line").performClick();
        SeriesActivity other = open(SeriesActivity.class, opened(shows, SeriesActivity.class));
        waitFor(() -> text(other, R.id.txt_episode_title).equals("Episode 1: Last Train"));
        // A series with no trailer hides the trailer button.
        assertEquals(View.GONE, other.findViewById(R.id.btn_play_trailer).getVisibility());
        other.findViewById(R.id.btn_play).performClick();
        assertEquals(server.baseUrl() + "/movie/805.mp4?quality=720p",
                opened(other, MovieExoVideoActivity.class).getStringExtra("MOVIE_URL"));
    }

    @Test
    public void seriesEpisodesListsTheEpisodesAndPlaysTheOneClicked() throws Exception {
        activate();
        // Its only caller, SeriesActivity's list of categories, is never filled: opened with the extras it reads
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesEpisodesActivity.class)
                .putExtra("SERIES_NAME", "Flat Share").putExtra("SERIES_ID", 73)
                .putExtra("SERIES_IMAGE", server.baseUrl() + "/img/flat-share.png");
        // Episodes here play without a quality parameter: 808 gives /movie/808.mp4.
        SeriesEpisodesActivity episodes = open(SeriesEpisodesActivity.class, intent);
        waitFor(() -> texts(root(episodes)).containsAll(Arrays.asList("Episode 1: Moving In", "Episode 2: The Rota")));

        find(root(episodes), "Episode 2: The Rota").performClick();
        Intent play = opened(episodes, VideoActivity.class);
        assertEquals(808, play.getIntExtra("MOVIE_ID", 0));
        assertEquals(server.baseUrl() + "/movie/808.mp4", play.getStringExtra("MOVIE_URL"));

        episodes.getSharedPreferences("diptv", Context.MODE_PRIVATE).edit().putInt("DEFAULT_PLAYER", 0).apply();
        find(root(episodes), "Episode 1: Moving In").performClick();
        assertEquals(server.baseUrl() + "/movie/807.mp4",
                opened(episodes, MovieExoVideoActivity.class).getStringExtra("MOVIE_URL"));
    }
}
