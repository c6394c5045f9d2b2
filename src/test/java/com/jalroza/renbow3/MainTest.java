package com.jalroza.renbow3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class MainTest extends AppTest {

    private static String started(Activity activity) {
        // Short class name relative to the app package, for example ".MainActivity".
        return next(activity).getComponent().getShortClassName();
    }

    @Test
    public void aPackageOpensItsSubCategoriesAndTheirChannels() throws Exception {
        activateAndSync();
        MainActivity main = open(MainActivity.class, null);
        find(root(main), "Sports").performClick();

        ChannelsActivity channels = open(ChannelsActivity.class, next(main));
        assertTrue(texts(root(channels)).containsAll(Arrays.asList("Sports", "Football", "Motorsport", "Sports One")));
        // Picking the second sub-category swaps the channel list, so the first one's channel
        // disappears.
        shadowOf((ListView) channels.findViewById(R.id.list_subCatefories)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(root(channels)).contains("Sports One"));

        find(root(channels), "Goal Replay").performClick();
        Intent play = next(channels);
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // CHANNEL_ID and CATEGORY_ID are the values the player screen receives. Here it gets
        // channel 1 in sub-category 11.
        assertEquals(1, play.getIntExtra("CHANNEL_ID", -1));
        assertEquals(11, play.getIntExtra("CATEGORY_ID", -1));
    }

    @Test
    public void aPackageThatIsNoLongerStoredOpensAnEmptyChannelScreen() throws Exception {
        activateAndSync();
        // 99 is not among the synced packages, and the screen must open with an empty list instead
        // of failing.
        MyApplication.selectedCategoryId = 99;
        ChannelsActivity channels = open(ChannelsActivity.class, null);
        assertEquals(0, ((ListView) channels.findViewById(R.id.list_subCatefories)).getCount());
    }

    @Test
    public void recycledRowsOfThePackagesAndTheirChannelsKeepTheirOwnImages() throws Exception {
        activateAndSync();
        MainActivity main = open(MainActivity.class, null);
        assertRecycledRowKeepsItsImage((RecyclerView) main.findViewById(R.id.categoriesList), R.id.image,
                "/img/news.png", "/img/sports.png");
        find(root(main), "News").performClick();
        ChannelsActivity channels = open(ChannelsActivity.class, next(main));
        assertRecycledRowKeepsItsImage((RecyclerView) channels.findViewById(R.id.rv_channels), R.id.image,
                "/img/world-news-24.png", "/img/business-today.png");
    }

    private AFChannelsActivity openChannels(int request) {
        return open(AFChannelsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AFChannelsActivity.class).putExtra("REQUEST", request));
    }

    @Test
    public void allChannelsAndFavouritesAreSearchedAndPlayed() throws Exception {
        activateAndSync();
        // REQUEST -1 lists all channels and -2 the favourites. The same value is passed on as
        // CATEGORY_ID.
        AFChannelsActivity all = openChannels(-1);
        assertTrue(texts(root(all)).contains("Science Kids"));
        Toolbar toolbar = (Toolbar) all.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("goal", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(root(all)).contains("Science Kids"));
        find(root(all), "Goal Replay").performClick();
        Intent play = next(all);
        // The same channel gets CHANNEL_ID 4 here and 1 in favourites, so the value depends on the
        // list it was picked from.
        assertEquals(4, play.getIntExtra("CHANNEL_ID", -1));
        assertEquals(-1, play.getIntExtra("CATEGORY_ID", 0));

        // Favourites are stored by channel id.
        MyApplication.prefs.addFavorite(103);
        MyApplication.prefs.addFavorite(105);
        AFChannelsActivity favourites = openChannels(-2);
        assertFalse(texts(root(favourites)).contains("Science Kids"));
        find(root(favourites), "Goal Replay").performClick();
        play = next(favourites);
        assertEquals(1, play.getIntExtra("CHANNEL_ID", -1));
        assertEquals(-2, play.getIntExtra("CATEGORY_ID", 0));
    }

    @Test
    public void theMenuOpensEachScreenLogsOutAndExits() throws Exception {
        activateAndSync();
        MainActivity main = open(MainActivity.class, null);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_movies));
        assertEquals(".NewMainActivity", started(main));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_recordings));
        assertEquals(".RecordingsActivity", started(main));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorites));
        assertEquals(-2, next(main).getIntExtra("REQUEST", 0));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_all_channels));
        assertEquals(-1, next(main).getIntExtra("REQUEST", 0));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(".AFChannelsActivity", started(main));
        main.findViewById(R.id.btn_settings).performClick();
        assertEquals(".SettingsActivity", started(main));

        main.findViewById(R.id.btn_refresh).performClick();
        confirm();
        waitFor(() -> main.isFinishing());
        // Refresh reloads by finishing MainActivity and starting it again.
        assertEquals(".MainActivity", started(main));

        MainActivity again = open(MainActivity.class, null);
        again.findViewById(R.id.btn_exit).performClick();
        confirm();
        // Exit only moves the task to the back. The screen is not finished.
        assertTrue(shadowOf(again).isTaskMovedToBack());
        MyApplication.prefs.putString("remember_me", "yes");
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        assertEquals("no", MyApplication.prefs.getString("remember_me"));
        // Logout clears the remembered code as well as the remember_me flag, so the next start
        // asks for a code again.
        assertEquals("", MyApplication.prefs.getString("activation_code"));
        assertTrue(again.isFinishing());
    }

    private void enterPassword(MainActivity main, String password) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_lock));
        shadowOf(Looper.getMainLooper()).idle();
        // The password dialog is found by the fragment tag the screen gives it.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("password_fragment");
        ((EditText) dialog.getDialog().findViewById(R.id.txt_password)).setText(password);
        confirm();
    }

    @Test
    public void lockingAPackageBehindThePasswordHidesIt() throws Exception {
        activateAndSync();
        MyApplication.prefs.putString("lock_pass", "1234");
        MainActivity main = open(MainActivity.class, null);

        enterPassword(main, "0000");
        // A wrong password only shows a toast. The lock list does not open.
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());

        enterPassword(main, "1234");
        DialogFragment lock = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("lock_packages");
        ListView packages = ((android.support.v7.app.AlertDialog) lock.getDialog()).getListView();
        assertEquals("News", packages.getAdapter().getItem(0).toString());
        shadowOf(packages).performItemClick(0);
        confirm();

        List<String> texts = texts(root(main));
        assertFalse(texts.contains("News"));
        assertTrue(texts.contains("Sports"));
        // The lock is stored in the package's locked field, 1 for locked, so it lasts beyond this
        // screen.
        assertEquals(1, MyApplication.prefs.getCategories(0).get(0).locked);
    }
}
