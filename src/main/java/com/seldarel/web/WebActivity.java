/*
 * Opens the address passed in the url extra in a WebView with JavaScript enabled, and logs a
 * web_page event carrying that address. startActivity is the entry point that packs the extra.
 * Both the back button and system back step through the page history first, and close the screen
 * only when no history is left.
 */
package com.seldarel.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtaro.znqsy.R;
import com.seldarel.web.component.WebComponentManager;

import java.util.HashMap;

/**
 * Shows a web page; the page is reported to the statistics service.
 */
public class WebActivity extends Activity {

    public static final String EVENT_WEB_PAGE = "web_page";
    private static final String EXTRA_URL = "url";
    private WebView webView;

    public static void startActivity(Context context, String url) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String url = getIntent().getStringExtra(EXTRA_URL);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        findViewById(R.id.common_back).setOnClickListener(v -> onBackPressed());

        HashMap<String, String> map = new HashMap<>();
        map.put(EXTRA_URL, url);
        WebComponentManager.Companion.statistics(EVENT_WEB_PAGE, map);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
