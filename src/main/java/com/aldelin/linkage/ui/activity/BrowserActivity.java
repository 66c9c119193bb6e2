package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldelin.linkage.R;

/**
 * A web page under the given title; links open in the same view.
 */
public class BrowserActivity extends ActionBarActivity {

    public static void launch(Context context, String title, String url) {
        context.startActivity(new Intent(context, BrowserActivity.class).putExtra("title", title)
                .putExtra("url", url));
    }

    /**
     * The form the home banner calls; the app has no sharing, so the share address, description
     * and flag are not used.
     */
    public static void launch(Context context, String title, String url, String shareUrl, String description,
                              boolean share) {
        launch(context, title, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
