package com.jalroza.renbow3;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import renbowapi.ApiServer;

/** Runs each test against the Renbow API stand-in, started on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        // The app reads its API URL from this property. Every test starts pointed at its own
        // running server.
        System.setProperty("renbow.apiUrl", server.apiUrl());
        // A static flag outlives a test in the same JVM. It is cleared so one test's OSD state
        // does not carry into the next.
        MyApplication.osdMessageShowing = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores what a successful activation would have stored: tests of the other jobs start behind it. */
    protected void activate() {
        ActivationInfo info = ActivationInfo.getInstance();
        info.key = "TESTKEY";
        info.username = "user";
        info.password = "pass";
        info.expire = "2027-12-31";
        info.codeId = "7";
        info.host = server.baseUrl();
        info.loginMode = 0;
        info.firstTime = false;
        // Saved through ActivationInfo, so screens that load it see an activated device.
        info.save();
    }

    /** Behind activation, with the packages and channels synced from the stand-in. */
    protected void activateAndSync() throws Exception {
        activate();
        // A one-element array, because the callback cannot assign a local variable.
        final boolean[] loaded = {false};
        new ContentLoader(new ContentLoader.ContentLoadCallback() {
            @Override
            public void onLoaded() {
                loaded[0] = true;
            }

            @Override
            public void onError() {
                // Any sync error ends the test here instead of letting waitFor time out.
                fail("sync failed");
            }
        }).loadAll();
        waitFor(() -> loaded[0]);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work the screen posted during setup, such as adapter loads, before the test looks
        // at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The intent of the activity that the screen started last. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the dialog on top. */
    protected static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Screens use both the framework and the support AlertDialog, and each has its own class.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the views that are shown, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view is skipped together with all its children, even ones whose own visibility
        // is VISIBLE.
        if (!view.isShown()) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The shown view with that text, or the nearest parent of it that takes clicks. */
    protected static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            return target;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds at most. The sleep gives Volley's network threads time to answer before the
        // looper is idled again.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Scrolls the grid's first row over to the second item while the first item's image is still on its way to
     * that row (its answer has come but is not yet handed out): the row must keep the second item's image.
     */
    protected void assertRecycledRowKeepsItsImage(RecyclerView grid, int imageId, String firstImage, String secondImage)
            throws Exception {
        ImageLoader loader = VolleyManager.getInstance().getImageLoader();
        String first = server.baseUrl() + firstImage;
        String second = server.baseUrl() + secondImage;
        // Waits until Volley's memory cache holds both images. With sizes 0 and 0, the key is the
        // one for the full-size image.
        waitFor(() -> loader.isCached(first, 0, 0) && loader.isCached(second, 0, 0));
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(0);
        // Rebinding row 0 to item 1 is what scrolling does to a recycled row.
        grid.getAdapter().bindViewHolder(row, 1);
        ImageView image = (ImageView) row.itemView.findViewById(imageId);
        Drawable shown = image.getDrawable();
        // A second of looper time lets any pending image delivery for the first item reach the
        // row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(shown, image.getDrawable());
    }
}
