/*
 * Shows a help web page in a WebView under a toolbar whose back arrow closes the activity; the
 * page address comes from UrlConfig.googleUrl.
 */
package com.jalroza.renbow3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HelpActivity extends AppCompatActivity {
    private WebView webView;
    private Toolbar toolbar;

    private void loadHelpPage() {
        webView = ((WebView) findViewById(R.id.web_view));
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(new UrlConfig().googleUrl);
    }

    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(MyApplication.getAppContext().getString(R.string.txt_help));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Both steps look up views, so they must run after setContentView.
        loadHelpPage();
        setupToolbar();
    }
}
