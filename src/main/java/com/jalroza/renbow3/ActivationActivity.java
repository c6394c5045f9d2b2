package com.jalroza.renbow3;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the activation layout; this class adds no behaviour of its own.
 */
public class ActivationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
    }
}
