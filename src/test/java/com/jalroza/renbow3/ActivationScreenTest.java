package com.jalroza.renbow3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivationScreenTest {

    @Test
    public void launcherOpensActivationScreenAndAsksForTheCode() {
        Activity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();

        EditText code = (EditText) activity.findViewById(R.id.txt_activation_code);
        Button activate = (Button) activity.findViewById(R.id.btn_activate);
        Button restore = (Button) activity.findViewById(R.id.btn_restore_key);
        assertEquals(View.VISIBLE, code.getVisibility());
        assertEquals("Activate", activate.getText().toString());
        assertEquals("Restore Key", restore.getText().toString());
        assertTrue(activity.findViewById(R.id.contact_us).isShown());

        activate.performClick();
        assertEquals("Activation Code required", ShadowToast.getTextOfLatestToast());
    }
}
