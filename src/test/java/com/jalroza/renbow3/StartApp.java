package com.jalroza.renbow3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import renbowapi.ApiServer;

/**
 * The README's start command: runs the app under Robolectric, its host here, against the Renbow API
 * stand-in. It opens the launcher screen, prints the texts on it and writes a picture of it to
 * target/renbow-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xlarge-land")
public class StartApp {

    /**
     * Prints visible texts depth first. An EditText shows its hint in brackets, and a hidden view
     * is skipped with all its children.
     */
    private void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        // Set before the activity is built, so the setup already sees this URL.
        System.setProperty("renbow.apiUrl", server.apiUrl());
        System.out.println("Renbow API stand-in: " + server.apiUrl());
        // visible() attaches and lays out the window so the decor view has a size. With a zero
        // width, createBitmap would throw.
        Activity activity = Robolectric.buildActivity(ActivationActivity.class).setup().visible().get();
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);

        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/renbow-start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/renbow-start.png");
        server.stop();
    }
}
