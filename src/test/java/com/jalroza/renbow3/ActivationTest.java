package com.jalroza.renbow3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ActivationTest extends AppTest {

    private ActivityController<ActivationActivity> controller;
    private Activity activity;

    private void open() {
        controller = Robolectric.buildActivity(ActivationActivity.class).setup();
        activity = controller.get();
    }

    private Button button(int id) {
        return (Button) activity.findViewById(id);
    }

    /**
     * The refusal comes back from the server on the main looper, so wait for the dialog. After it,
     * the form must be usable again.
     */
    private void assertRefusedWith(String message) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertFormShown();
    }

    private void assertFormShown() {
        assertTrue(button(R.id.btn_activate).isShown());
        assertFalse(activity.findViewById(R.id.pbar).isShown());
    }

    @Test
    public void launcherOpensActivationScreenAndAsksForTheCode() {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_activation_code).getVisibility());
        assertEquals("Activate", button(R.id.btn_activate).getText().toString());
        assertEquals("Restore Key", button(R.id.btn_restore_key).getText().toString());
        assertTrue(activity.findViewById(R.id.contact_us).isShown());
    }

    @Test
    public void activationIsRefusedAndTheFormComesBack() throws Exception {
        open();
        button(R.id.btn_activate).performClick();
        // An empty code is checked at once: the toast is there without waiting on the looper.
        assertEquals("Activation Code required", ShadowToast.getTextOfLatestToast());
        assertFormShown();
        assertTrue(button(R.id.btn_restore_key).isShown());

        ((EditText) activity.findViewById(R.id.txt_activation_code)).setText("123456");
        button(R.id.btn_activate).performClick();
        assertRefusedWith("Invalid activation code");
        assertTrue(button(R.id.btn_restore_key).isShown());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dismissing the refusal must not move on to another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginIsRefusedAndNeedsUsernameAndPassword() throws Exception {
        open();
        button(R.id.btn_switch_login_form).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_username).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_activation_code).getVisibility());

        button(R.id.btn_activate).performClick();
        assertEquals("Username required", ShadowToast.getTextOfLatestToast());
        assertFormShown();
        ((TextView) activity.findViewById(R.id.txt_username)).setText("someone");
        button(R.id.btn_activate).performClick();
        assertEquals("Password required", ShadowToast.getTextOfLatestToast());
        assertFormShown();

        ((TextView) activity.findViewById(R.id.txt_password)).setText("secret");
        button(R.id.btn_activate).performClick();
        assertRefusedWith("Invalid username or password");
        // After a login attempt, ActivationInfo holds loginMode 1. The activate() helper uses 0.
        assertEquals(1, ActivationInfo.getInstance().loginMode);
    }

    @Test
    public void restoreKeyIsRefused() throws Exception {
        open();
        button(R.id.btn_restore_key).performClick();
        // The progress bar shows as soon as the button is pressed. The restore button coming back
        // marks the end of the request.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pbar).getVisibility());

        waitFor(() -> button(R.id.btn_restore_key).getVisibility() == View.VISIBLE);
        assertEquals("No activation code found for this device", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, button(R.id.btn_activate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pbar).getVisibility());
    }

    @Test
    public void aConnectionErrorGivesTheFormBack() throws Exception {
        // Binds a free port and closes it again, so the URL names a port where nothing listens and
        // the connection is refused.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("renbow.apiUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/Renbow.php");
        closed.close();
        open();
        ((EditText) activity.findViewById(R.id.txt_activation_code)).setText("123456");
        button(R.id.btn_activate).performClick();

        assertRefusedWith("The server is not available, please try again later.");
        assertTrue(button(R.id.btn_restore_key).isShown());
        // Reset so the next assertRefusedWith waits for a new dialog instead of finding this one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();

        // Points back at the running server. The same form must work again after a connection
        // error.
        System.setProperty("renbow.apiUrl", server.apiUrl());
        button(R.id.btn_activate).performClick();
        assertRefusedWith("Invalid activation code");
    }

    @Test
    public void rememberMeTriesToActivateAtTheNextStart() throws Exception {
        open();
        ((CheckBox) activity.findViewById(R.id.remember)).setChecked(true);
        // Ticking the box stores the preference straight away, with no button press.
        assertEquals("yes", MyApplication.prefs.getString("remember_me"));
        MyApplication.prefs.putString("activation_code", "123456");
        // Full teardown, so the next open() is a fresh start that reads the stored preferences.
        controller.pause().stop().destroy();

        open();
        // With remember_me set and a stored code, the start itself sends the activation. The
        // refusal dialog appears without any click.
        assertRefusedWith("Invalid activation code");
    }

    @Test
    public void theWifiMacNamesTheDeviceUnlessItIsHidden() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("AA:BB:CC:DD:EE:FF");
        ApiRequests.init();
        // mac is a private static field of ApiRequests, so it is read by reflection.
        assertEquals("AA:BB:CC:DD:EE:FF", ReflectionHelpers.getStaticField(ApiRequests.class, "mac"));
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:00:00:00:00:00");
        ApiRequests.init();
        // 02:00:00:00:00:00 counts as a hidden address, and init must not keep it.
        assertNotEquals("02:00:00:00:00:00", ReflectionHelpers.getStaticField(ApiRequests.class, "mac"));
        shadowOf(wifi.getConnectionInfo()).setMacAddress(new String(""));
        ApiRequests.init();
        // With no WiFi address, init falls back to the eth0 address.
        assertEquals(MyApplication.getMacAddressForInterface("eth0"), ReflectionHelpers.getStaticField(ApiRequests.class, "mac"));
    }

    @Test
    public void theAboutAndHelpPagesLieBesideTheApiScript() throws Exception {
        UrlConfig config = new UrlConfig();
        config.buildApiUrl();
        URL api = new URL(config.apiBaseUrl);
        // Both pages resolve against the API script's URL, so they sit in its folder:
        // .../Renbow.php gives .../pages.php?page=about.
        assertEquals(new URL(api, "pages.php?page=about").toString(), new UrlConfig().getAboutUrl());
        assertEquals(new URL(api, "pages.php?page=help").toString(), new UrlConfig().getHelpUrl());
    }

    @Test
    public void contactUsOpensTheContactPage() {
        open();
        activity.findViewById(R.id.contact_us).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(new UrlConfig().getContactUrl(), intent.getDataString());
    }
}
