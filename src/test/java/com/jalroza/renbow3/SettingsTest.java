package com.jalroza.renbow3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Drives each entry of the settings list and the dock of the master screen. It checks what lands
 * in the preferences and which screen opens.
 */
public class SettingsTest extends AppTest {

    private static SettingsActivity openSettings() {
        MasterActivity master = open(MasterActivity.class, null);
        find(master.getWindow().getDecorView(), "Settings").performClick();
        return open(SettingsActivity.class, next(master));
    }

    /**
     * The settings list is the first child of the content view. Positions 0 to 4 are player,
     * background, language, lock password and help. The idle lets the dialog fragment commit
     * before it is looked up by tag.
     */
    private static DialogFragment choose(SettingsActivity settings, int option, String tag) {
        ListView options = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(options).performItemClick(option);
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void theChosenPlayerIsTheOneChannelClicksOpen() throws Exception {
        activateAndSync();
        DialogFragment players = choose(openSettings(), 0, "player");
        ((RadioGroup) players.getDialog().findViewById(R.id.player_radio_group)).check(R.id.rbtn_exo_player);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AFChannelsActivity.class).putExtra("REQUEST", -1);
        AFChannelsActivity channels = open(AFChannelsActivity.class, intent);
        find(channels.getWindow().getDecorView(), "Sports One").performClick();
        assertEquals(ExoVideoActivity.class.getName(), next(channels).getComponent().getClassName());
    }

    /**
     * Opens the main screen afresh and returns the resource id its background drawable was created
     * from. A picked file never has main_background's id.
     */
    private static Object background() {
        ImageView view = (ImageView) open(MainActivity.class, null).findViewById(R.id.activityBG);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theChosenBackgroundIsShownUntilTheDefaultIsBack() throws Exception {
        activateAndSync();
        SettingsActivity settings = openSettings();
        choose(settings, 1, "background").getDialog().findViewById(R.id.btn_browse).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());

        File image = new File(settings.getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4x4 PNG in the cache folder serves as the picked image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertNotEquals(R.drawable.main_background, background());

        choose(settings, 1, "background").getDialog().findViewById(R.id.btn_default).performClick();
        // Going back to the default stores the text null; the key is not removed.
        assertEquals("null", MyApplication.prefs.getString("bg"));
        assertEquals(R.drawable.main_background, background());
    }

    @Test
    public void theLanguageChoiceIsStoredAndCheckedNextTime() {
        activate();
        SettingsActivity settings = openSettings();
        DialogFragment language = choose(settings, 2, "language");
        ((RadioGroup) language.getDialog().findViewById(R.id.rgroup_language)).check(R.id.rbtn_arabic);
        confirm();
        // Confirming a language finishes settings. The intent it starts reopens settings, where
        // the choice must show as checked.
        assertTrue(settings.isFinishing());

        SettingsActivity again = open(SettingsActivity.class, next(settings));
        RadioGroup group = (RadioGroup) choose(again, 2, "language").getDialog().findViewById(R.id.rgroup_language);
        assertEquals(R.id.rbtn_arabic, group.getCheckedRadioButtonId());
    }

    private static void password(SettingsActivity settings, String text) {
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("password_fragment");
        ((EditText) dialog.getDialog().findViewById(R.id.txt_password)).setText(text);
        confirm();
    }

    @Test
    public void theLockPasswordIsSetThenChangedAfterTheOldOne() {
        activate();
        SettingsActivity settings = openSettings();
        // With no password set yet, the first entry is stored as is.
        choose(settings, 3, "password_fragment");
        password(settings, "1234");
        assertEquals("1234", MyApplication.prefs.getString("lock_pass"));

        // Once a password is set, the old one is asked first. A wrong one is refused with a toast;
        // the right one leaves the dialog up for the new password.
        choose(settings, 3, "password_fragment");
        password(settings, "0000");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        choose(settings, 3, "password_fragment");
        password(settings, "1234");
        password(settings, "5678");
        assertEquals("5678", MyApplication.prefs.getString("lock_pass"));
    }

    @Test
    public void thePasswordDialogStillSavesAfterTheScreenIsRecreated() {
        activate();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        choose(controller.get(), 3, "password_fragment");
        // The dialog fragment must survive recreation and still save through the new activity.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        password(controller.get(), "4321");
        assertEquals("4321", MyApplication.prefs.getString("lock_pass"));
    }

    @Test
    public void helpLoadsItsPage() {
        activate();
        SettingsActivity settings = openSettings();
        choose(settings, 4, null);
        HelpActivity help = open(HelpActivity.class, next(settings));
        assertEquals(new UrlConfig().googleUrl, shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void theDockOpensEachPlaceAndBackTwiceLeaves() throws Exception {
        activate();
        // The test package manager knows no YouTube app, so a launchable one is registered for the
        // dock's YouTupe entry to open.
        ComponentName youtube = new ComponentName("com.google.android.youtube", "com.google.android.youtube.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(youtube);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(youtube, launcher);
        MasterActivity master = open(MasterActivity.class, null);
        View dock = master.findViewById(R.id.dock_view);

        // Each place expects the short class name it opens, or for NMoviesActivity its
        // PARENT_CATEGORY.
        String[][] places = {{"Records", ".RecordingsActivity"}, {"Tv Shows", ".SeriesListActivity"},
                {"Theaters", "23"}, {"Wrestling", "22"}, {"Movies Series", "91"}, {"Movies", "0"}};
        for (String[] place : places) {
            find(dock, place[0]).performClick();
            Intent intent = next(master);
            String opened = intent.getComponent().getShortClassName();
            assertEquals(place[1], opened.equals(".NMoviesActivity") ? "" + intent.getIntExtra("PARENT_CATEGORY", 0) : opened);
        }
        find(dock, "YouTupe").performClick();
        assertEquals("com.google.android.youtube", next(master).getComponent().getPackageName());
        find(dock, "Movies Land").performClick();
        // Movies Land asks first, then opens apkUrl.
        confirm();
        assertEquals(new UrlConfig().apkUrl, next(master).getDataString());

        // This key opens the favorites, REQUEST -2.
        master.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TV_SATELLITE_CS));
        assertEquals(-2, next(master).getIntExtra("REQUEST", 0));
        // The first back leaves the task in front; only the second moves it back.
        master.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!shadowOf(master).isTaskMovedToBack());
        master.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(master).isTaskMovedToBack());

        find(dock, "Exit").performClick();
        confirm();
        assertTrue(master.isFinishing());
    }
}
