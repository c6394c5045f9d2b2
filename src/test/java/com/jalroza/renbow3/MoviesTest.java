package com.jalroza.renbow3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** A screen tall enough that the lists show all their rows. */
@Config(qualifiers = "w1920dp-h4000dp")
public class MoviesTest extends AppTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the network answers stop changing what is shown; returns the texts. */
    private static List<String> settle(Activity activity) throws Exception {
        List<String> before = null;
        // The loop ends only after ten passes in a row that show the same texts. Any change resets
        // the count to 0, and the first pass compares against null, so it never counts. At least
        // eleven passes and about 220 ms of sleep run, and a screen that never stops changing
        // never returns.
        for (int quiet = 0; quiet < 10; ) {
            idle();
            // The sleep gives network answers on other threads time to arrive before the looper is
            // drained again.
            Thread.sleep(20);
            List<String> now = texts(root(activity));
            quiet = now.equals(before) ? quiet + 1 : 0;
            before = now;
        }
        return before;
    }

    private static Intent clicked(Activity activity, String text) {
        find(root(activity), text).performClick();
        // This takes the intent off the started-activity queue. It is null when the click started
        // nothing, so a second call does not see the same intent again.
        return shadowOf(activity).getNextStartedActivity();
    }

    private NMoviesActivity moviesFromMaster(String item) throws Exception {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle();
        NMoviesActivity movies = open(NMoviesActivity.class, clicked(master, item));
        settle(movies);
        return movies;
    }

    private static void select(Activity activity, String spinner, int position) {
        ((Spinner) ReflectionHelpers.getField(activity, spinner)).setSelection(position);
    }

    private static boolean[] qualities(Activity details) {
        // Entries 0 to 3 say whether the 480p, 720p, 1080p and 4k buttons are clickable, and
        // entries 4 to 7 say whether each is checked, in the same order.
        boolean[] state = new boolean[8];
        int[] ids = {R.id.btn_480p, R.id.btn_720p, R.id.btn_1080p, R.id.btn_4k};
        for (int i = 0; i < 4; i++) {
            state[i] = details.findViewById(ids[i]).isClickable();
            state[i + 4] = ((RadioButton) details.findViewById(ids[i])).isChecked();
        }
        return state;
    }

    @Test
    public void moviesListCategoriesTheirMoviesAndFilterThem() throws Exception {
        activate();
        NMoviesActivity movies = moviesFromMaster("Movies");
        List<String> texts = texts(root(movies));
        // These are the four entries that follow "Renbow" in screen order.
        assertEquals(Arrays.asList("Latest", "Favorites", "Action", "Wrestling"),
                texts.subList(texts.indexOf("Renbow") + 1, texts.indexOf("Renbow") + 5));
        assertTrue(texts.contains("Laugh Track"));

        find(root(movies), "Movies Series").performClick();
        assertTrue(settle(movies).containsAll(Arrays.asList("Star Drift", "Star Drift II", "The Vault Job")));
        select(movies, "genreSpinner", 2);
        texts = settle(movies);
        assertTrue(texts.contains("Star Drift") && !texts.contains("The Vault Job"));
        select(movies, "yearSpinner", 1);
        texts = settle(movies);
        assertTrue(texts.contains("Star Drift II") && !texts.contains("Star Drift"));

        Intent details = clicked(movies, "Star Drift II");
        assertEquals(MovieDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(508, details.getIntExtra("MOVIE_ID", 0));
        assertEquals(92, details.getIntExtra("CATEGORY_ID", 0));
        assertEquals(SearchMoviesActivity.class.getName(), clicked(movies, "Search").getComponent().getClassName());

        NMoviesActivity wrestling = moviesFromMaster("Wrestling");
        texts = texts(root(wrestling));
        assertTrue(texts.containsAll(Arrays.asList("Weekly Shows", "Pay-Per-View", "Monday Night Brawl")));
        assertFalse(texts.contains("Latest") || texts.contains("Summer Showdown"));
        select(wrestling, "genreSpinner", 1);
        assertTrue(settle(wrestling).containsAll(Arrays.asList("Sport", "Monday Night Brawl")));
    }

    @Test
    public void aRecycledMovieRowKeepsItsOwnImage() throws Exception {
        activate();
        NMoviesActivity movies = moviesFromMaster("Movies");
        assertRecycledRowKeepsItsImage((RecyclerView) movies.findViewById(R.id.rv_items), R.id.image,
                "/img/laugh-track.png", "/img/the-vault-job.png");
    }

    @Test
    public void detailsShowTheInfoPlayTheQualityKeepFavouritesAndRecommend() throws Exception {
        activate();
        NMoviesActivity movies = moviesFromMaster("Movies");
        find(root(movies), "Action").performClick();
        settle(movies);
        MovieDetailsActivity details = open(MovieDetailsActivity.class, clicked(movies, "Iron Harbor"));
        assertTrue(settle(details).containsAll(Arrays.asList("Date: 2019-05-10", "Length: 1h 52m", "Rating: 6.9",
                "Cast: Dana Reyes, Tom Hallam", "Action", "A harbour pilot uncovers a smuggling ring on the night of a storm.")));
        // Only 720p and 1080p can be chosen and 1080p is checked, so PLAY asks for quality=1080p.
        assertTrue(Arrays.equals(new boolean[] {false, true, true, false, false, false, true, false}, qualities(details)));

        Intent play = clicked(details, "PLAY");
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("MODE", 0));
        assertEquals(server.baseUrl() + "/movie/501.mp4?quality=1080p", play.getStringExtra("MOVIE_URL"));
        details.findViewById(R.id.btn_720p).performClick();
        assertTrue(clicked(details, "PLAY").getStringExtra("MOVIE_URL").endsWith("?quality=720p"));

        find(root(details), "ADD TO FAVORITES").performClick();
        // The details screen and the list stay open together, and reselecting Favorites reloads
        // the list from the current favourites.
        find(root(movies), "Favorites").performClick();
        assertTrue(settle(movies).contains("Iron Harbor"));
        find(root(details), "REMOVE FROM FAVORITES").performClick();
        assertTrue(texts(root(details)).contains("ADD TO FAVORITES"));
        find(root(movies), "Favorites").performClick();
        assertFalse(settle(movies).contains("Iron Harbor"));

        assertEquals("vnd.youtube:ironharbor01", clicked(details, "TRAILER").getDataString());

        Intent recommended = clicked(details, "Last Convoy");
        // This is set after the click but before the next screen opens. With DEFAULT_PLAYER at 0,
        // PLAY is expected to start MovieExoVideoActivity rather than VideoActivity.
        details.getSharedPreferences("diptv", Context.MODE_PRIVATE).edit().putInt("DEFAULT_PLAYER", 0).apply();
        MovieDetailsActivity next = open(MovieDetailsActivity.class, recommended);
        List<String> texts = settle(next);
        assertTrue(texts.contains("Cast: Marcus Okafor, Lena Brandt") && !texts.contains("TRAILER"));
        assertTrue(texts.contains("Iron Harbor") && !texts.contains("Laugh Track"));
        // All four qualities can be chosen here and 4k is checked, so PLAY below asks for
        // quality=4k.
        assertTrue(Arrays.equals(new boolean[] {true, true, true, true, false, false, false, true}, qualities(next)));
        play = clicked(next, "PLAY");
        assertEquals(MovieExoVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/movie/502.mp4?quality=4k", play.getStringExtra("MOVIE_URL"));
    }

    @Test
    public void downloadSavesTheMovieAsItsTitleAndIdInTheDownloadsFolder() throws Exception {
        activate();
        NMoviesActivity movies = moviesFromMaster("Movies");
        find(root(movies), "Action").performClick();
        settle(movies);
        MovieDetailsActivity details = open(MovieDetailsActivity.class, clicked(movies, "Iron Harbor"));
        settle(details);
        find(root(details), "DOWNLOAD").performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "IPTV_Downloads/Iron Harbor-501.mp4");
        // The expected bytes come straight from the server for the same URL and quality that PLAY
        // uses.
        byte[] stream = new URL(server.baseUrl() + "/movie/501.mp4?quality=1080p").openStream().readAllBytes();
        // The download runs in the background. The length is awaited first, because comparing
        // bytes earlier would read a partial file.
        waitFor(() -> saved.length() == stream.length);
        assertArrayEquals(stream, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void searchListsTheMatchesAndOpensTheirDetails() throws Exception {
        activate();
        SearchMoviesActivity search = open(SearchMoviesActivity.class, clicked(moviesFromMaster("Movies"), "Search"));
        idle();
        MenuItem item = ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("star", false);
        List<String> texts = settle(search);
        assertTrue(texts.containsAll(Arrays.asList("Star Drift", "Star Drift II")) && !texts.contains("Iron Harbor"));

        Intent open = clicked(search, "Star Drift II");
        assertEquals(508, open.getIntExtra("MOVIE_ID", 0));
        assertEquals(92, open.getIntExtra("CATEGORY_ID", 0));
        assertTrue(settle(open(MovieDetailsActivity.class, open)).contains("Date: 2018-12-14"));
    }

    private NewMainActivity newMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The handler is called directly, so no menu has to be inflated.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_movies));
        NewMainActivity newMain = open(NewMainActivity.class, shadowOf(main).getNextStartedActivity());
        settle(newMain);
        return newMain;
    }

    private static List<String> section(NewMainActivity newMain, int item) throws Exception {
        newMain.findViewById(item).performClick();
        return settle(newMain);
    }

    /** Category tiles show only their icon: the tile at that place. */
    private static void tile(NewMainActivity newMain, int position) throws Exception {
        RecyclerView list = (RecyclerView) newMain.findViewById(R.id.rv_content);
        // Tiles have no text to find, so the click goes to the holder view of the row at that
        // adapter position. The row has to be laid out, or the view holder is null.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.holder).performClick();
        settle(newMain);
    }

    private static int rows(NewMainActivity newMain) {
        return ((RecyclerView) newMain.findViewById(R.id.rv_content)).getAdapter().getItemCount();
    }

    @Test
    public void theDrawerOpensEachSectionAndBackReturns() throws Exception {
        activate();
        Movie favourite = new Movie();
        favourite.movieId = 510;
        // Only the id is set, yet the favourites list still shows the title, so favourites are
        // resolved by id.
        MyApplication.prefs.addFavorite(favourite);
        NewMainActivity newMain = newMain();
        List<String> texts = texts(root(newMain));
        assertTrue(texts.containsAll(Arrays.asList("Laugh Track", "The Quiet Field")) && !texts.contains("Iron Harbor"));
        assertEquals(510, clicked(newMain, "Laugh Track").getIntExtra("MOVIE_ID", 0));
        find(root(newMain), "TV").performClick();
        assertTrue(settle(newMain).containsAll(Arrays.asList("Flat Share", "Northern Line", "The Lighthouse Keepers")));
        texts = section(newMain, R.id.item_featured);
        assertTrue(texts.contains("Laugh Track") && !texts.contains("Iron Harbor"));

        section(newMain, R.id.item_movies);
        assertEquals(10, rows(newMain));
        tile(newMain, 4);
        assertTrue(texts(root(newMain)).containsAll(Arrays.asList("Star Drift", "The Vault Job")));
        select(newMain, "genreSpinner", 1);
        texts = settle(newMain);
        assertTrue(texts.contains("The Vault Job") && !texts.contains("Star Drift"));
        newMain.onBackPressed();
        settle(newMain);
        // Back from a tile returns to the category list with its 10 rows, not to another section.
        assertEquals(10, rows(newMain));

        texts = section(newMain, R.id.item_favorites);
        assertTrue(texts.contains("Laugh Track") && !texts.contains("The Quiet Field"));
        texts = section(newMain, R.id.item_tv);
        assertTrue(texts.containsAll(Arrays.asList("Drama Series", "Comedy Series")));
        Intent series = clicked(newMain, "Drama Series");
        assertEquals(SeriesListActivity.class.getName(), series.getComponent().getClassName());
        assertEquals(61, series.getIntExtra("PARENT_CATEGORY", 0));

        section(newMain, R.id.item_wrestling);
        assertEquals(2, rows(newMain));
        section(newMain, R.id.item_theater);
        assertEquals(1, rows(newMain));
        tile(newMain, 0);
        assertTrue(texts(root(newMain)).containsAll(Arrays.asList("Paper Moons", "The Quiet Field")));
        // Each back undoes one step: the tile, then the section. The fourth back finishes the
        // activity.
        newMain.onBackPressed();
        settle(newMain);
        newMain.onBackPressed();
        assertTrue(settle(newMain).contains("Laugh Track"));
        newMain.onBackPressed();
        newMain.onBackPressed();
        assertTrue(newMain.isFinishing());
    }

    @Test
    public void downloadsAreMatchedByIdAndPlayOrDeleteTheFileTouched() throws Exception {
        activate();
        File folder = new File(Environment.getExternalStorageDirectory(), "IPTV_Downloads");
        folder.mkdirs();
        File laughs = new File(folder, "Laugh Track-510.mp4");
        File stars = new File(folder, "Star Drift-507.mp4");
        // A recording that matches no movie; this machine's disk lists it before the movies' files
        File recording = new File(folder, "World_News_24_20240101_200000.ts");
        // The && stops at the first file that fails to create, and the assertion then fails before
        // any screen opens.
        assertTrue(recording.createNewFile() && laughs.createNewFile() && stars.createNewFile());
        NewMainActivity newMain = newMain();
        section(newMain, R.id.item_movies);

        List<String> texts = section(newMain, R.id.item_downloads);
        assertTrue(texts.containsAll(Arrays.asList("Laugh Track", "Star Drift")) && !texts.contains("The Quiet Field"));
        Intent play = clicked(newMain, "Star Drift");
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("MODE", 0));
        assertEquals(stars.getPath(), play.getStringExtra("MOVIE_URL"));

        find(root(newMain), "Laugh Track").performLongClick();
        confirm();
        // This moves the looper clock forward 200 ms so that work posted with a delay after the
        // confirmation runs before the files are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(laughs.exists());
        // Only the touched file goes. The recording that matches no movie stays, as does the other
        // movie's file.
        assertTrue(stars.exists() && recording.exists());
        texts = texts(root(newMain));
        assertTrue(texts.contains("Star Drift") && !texts.contains("Laugh Track"));

        // Elsewhere a tile is no file: a long click offers no delete
        section(newMain, R.id.item_latest);
        find(root(newMain), "Laugh Track").performLongClick();
        // The latest dialog is still the delete confirmation from above, now closed, so "not
        // showing" means the long click opened no new dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouritesShowEveryFavouriteAndTheirTilesAndFeaturedOnesOpenTheDetails() throws Exception {
        activate();
        Movie favourite = new Movie();
        favourite.movieId = 501;
        favourite.categoryId = 21;
        favourite.title = "Iron Harbor";
        favourite.imageUrl = server.baseUrl() + "/img/iron-harbor.png";
        MyApplication.prefs.addFavorite(favourite);
        NewMainActivity newMain = newMain();
        assertTrue(section(newMain, R.id.item_favorites).contains("Iron Harbor"));
        assertEquals(501, clicked(newMain, "Iron Harbor").getIntExtra("MOVIE_ID", 0));
        section(newMain, R.id.item_featured);
        assertEquals(510, clicked(newMain, "Laugh Track").getIntExtra("MOVIE_ID", 0));
    }
}
