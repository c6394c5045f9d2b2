package com.jalroza.renbow3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MasterTest extends AppTest {

    private MasterActivity openMaster() {
        return open(MasterActivity.class, null);
    }

    @Test
    public void refreshStoresThePackagesAndShowsThemWithTheirChannelCounts() throws Exception {
        activate();
        MasterActivity master = openMaster();
        // Nothing is stored before the first refresh.
        assertTrue(MyApplication.prefs.getCategories(0).isEmpty());

        find(root(master), "Refresh").performClick();
        confirm();
        // A successful refresh finishes the Master screen and starts a new one in its place.
        waitFor(() -> master.isFinishing());
        Intent restart = shadowOf(master).getNextStartedActivity();
        assertEquals(MasterActivity.class.getName(), restart.getComponent().getClassName());
        // All 8 channels are stored by the refresh, not only those shown on screen.
        assertEquals(8, MyApplication.prefs.getAllChannels().size());

        List<String> texts = texts(root(openMaster()));
        assertTrue(texts.contains("2027-12-31"));
        // In layout order, each package's channel count follows its name.
        assertEquals("1 Channels", texts.get(texts.indexOf("Sports") + 1));
        assertEquals("2 Channels", texts.get(texts.indexOf("Kids") + 1));
    }

    @Test
    public void refreshWithTheServerDownShowsTheUpdateError() throws Exception {
        activate();
        // Stopped before the screen opens, so every request meets a closed port.
        server.stop();
        MasterActivity master = openMaster();

        find(root(master), "Refresh").performClick();
        confirm();
        // The progress dialog shown during the refresh is also an AlertDialog, so it is skipped.
        // The wait ends only when the error dialog is showing with its message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null);
        assertEquals("The channels list could not be updated.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // On failure the screen stays open instead of restarting.
        assertFalse(master.isFinishing());
    }

    @Test
    public void aLockedPackageLeavesTheGridAndThenSaysItIsLocked() throws Exception {
        activateAndSync();
        MasterActivity master = openMaster();

        // A long click offers to lock the package, and the confirm locks it.
        find(root(master), "News").performLongClick();
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(root(master)).contains("News"));

        MasterActivity again = openMaster();
        // A freshly opened screen lists the locked package again, but a click only shows a toast
        // and starts nothing.
        find(root(again), "News").performClick();
        assertEquals("This package is locked", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aPackageOpensItsChannelsAndAChannelOpensThePlayer() throws Exception {
        activateAndSync();
        MasterActivity master = openMaster();
        find(root(master), "News").performClick();
        Intent open = shadowOf(master).getNextStartedActivity();
        // The channel screen gets the package through PARENT_CATEGORY.
        assertEquals(1, open.getIntExtra("PARENT_CATEGORY", 0));

        NChannelsActivity channels = Robolectric.buildActivity(NChannelsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = channels.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("World News 24", "Business Today")));

        find(root, "Business Today").performClick();
        Intent play = shadowOf(channels).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("CHANNEL_ID", -1));
        assertEquals(1, play.getIntExtra("CATEGORY_ID", -1));

        // DEFAULT_PLAYER 0 in the "diptv" preferences selects ExoVideoActivity. Without it,
        // channels open in VideoActivity.
        channels.getSharedPreferences("diptv", Context.MODE_PRIVATE).edit().putInt("DEFAULT_PLAYER", 0).apply();
        find(root, "World News 24").performClick();
        play = shadowOf(channels).getNextStartedActivity();
        assertEquals(ExoVideoActivity.class.getName(), play.getComponent().getClassName());
        // World News 24 gets CHANNEL_ID 0 and Business Today gets 1, following their order in this
        // list.
        assertEquals(0, play.getIntExtra("CHANNEL_ID", -1));
    }

    @Test
    public void recycledRowsOfThePackagesAndTheirChannelsKeepTheirOwnImages() throws Exception {
        activateAndSync();
        MasterActivity master = openMaster();
        assertRecycledRowKeepsItsImage((RecyclerView) master.findViewById(R.id.rv_categories), R.id.img_item,
                "/img/news.png", "/img/sports.png");
        find(root(master), "News").performClick();
        NChannelsActivity channels = open(NChannelsActivity.class, shadowOf(master).getNextStartedActivity());
        assertRecycledRowKeepsItsImage((RecyclerView) channels.findViewById(R.id.rv_channels), R.id.img_item,
                "/img/world-news-24.png", "/img/business-today.png");
    }

    @Test
    public void aRecycledRowOfAllChannelsKeepsItsOwnImage() throws Exception {
        activateAndSync();
        NAFChannelsActivity search = open(NAFChannelsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NAFChannelsActivity.class).putExtra("REQUEST", -1));
        assertRecycledRowKeepsItsImage((RecyclerView) search.findViewById(R.id.rv_channels), R.id.img_item,
                "/img/world-news-24.png", "/img/business-today.png");
    }

    @Test
    public void searchFiltersAllChannelsByName() throws Exception {
        activateAndSync();
        MasterActivity master = openMaster();
        find(root(master), "Search").performClick();
        Intent open = shadowOf(master).getNextStartedActivity();

        NAFChannelsActivity search = Robolectric.buildActivity(NAFChannelsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = search.getWindow().getDecorView();
        assertTrue(texts(root).contains("Science Kids"));

        ((android.widget.SearchView) search.findViewById(R.id.search_view)).setQuery("goal", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(root).contains("Science Kids"));
        find(root, "Goal Replay").performClick();

        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(4, play.getIntExtra("CHANNEL_ID", -1));
        assertEquals(-1, play.getIntExtra("CATEGORY_ID", 0));
    }

    @Test
    public void anOnScreenMessageIsShownAlsoAfterTheScreenIsRecreatedAndTheReplyIsSent() throws Exception {
        activate();
        ActivityController<MasterActivity> master = Robolectric.buildActivity(MasterActivity.class).setup();
        // Creating the service starts the OSD polling, and its message opens a dialog on the
        // Master screen.
        Robolectric.buildService(OSDMessageService.class).create();

        waitFor(() -> master.get().getFragmentManager().findFragmentByTag("OSD") != null);
        // The dialog is a fragment tagged "OSD", so it must survive the recreate and still be
        // found by that tag.
        master.recreate();
        OsdMessageDialog dialog = (OsdMessageDialog) master.get().getFragmentManager().findFragmentByTag("OSD");
        assertTrue(((TextView) dialog.getDialog().findViewById(R.id.txt_message)).getText().toString()
                .startsWith("Welcome to Renbow!"));
        ((android.widget.EditText) dialog.getDialog().findViewById(R.id.txt_reply)).setText("Thanks");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The reply is sent to the server in the background, so wait until the server has it.
        waitFor(() -> server.replies().contains("Thanks"));
        // Once answered, the server's OSD message is empty, so it is not shown again.
        assertEquals(0, new org.json.JSONObject(fetch(server.apiUrl() + "?mode=osd")).getString("message").length());
    }

    static String fetch(String url) throws Exception {
        try (java.util.Scanner scanner = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
