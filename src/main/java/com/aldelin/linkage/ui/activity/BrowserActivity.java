package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * A web page with its title. (Issue 7 writes this screen in full; this minimal one lets the
 * settings screen compile on its own branch.)
 */
public class BrowserActivity extends ActionBarActivity {

    public static void launch(Context context, String title, String url) {
        context.startActivity(new Intent(context, BrowserActivity.class).putExtra("title", title).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
