/*
 * Opens an address in an in-app WebView screen. WebViewBuilder collects a toolbar colour resource
 * and a progress flag and passes them, with the address, as Intent extras. onCreate reads the
 * extras back using the same defaults, colours the toolbar, titles it with the address, and lets
 * the WebChromeClient move the progress bar as the page loads.
 */
package com.selletor.finestwebview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import selletor.mysocialsites.R;

/**
 * The in-app browser: a toolbar in the colour it is given, a progress bar when asked for, and a
 * WebView that loads the address.
 */
public class WebViewer extends AppCompatActivity {

    /**
     * The builder and onCreate share these keys, so renaming one means renaming both uses.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TOOLBAR_COLOR = "toolbar_color";
    private static final String EXTRA_SHOW_PROGRESS = "show_progress";

    /**
     * Starts WebViewer; by default with a colorPrimary toolbar and the progress bar shown.
     */
    public static class WebViewBuilder {
        private final Context context;
        /**
         * This is a colour resource id, not a colour value. onCreate resolves it with
         * ContextCompat.getColor.
         */
        private int toolbarColor = R.color.colorPrimary;
        private boolean showProgress = true;

        public WebViewBuilder(Context context) {
            this.context = context;
        }

        public WebViewBuilder setToolbarColor(int colorRes) {
            toolbarColor = colorRes;
            return this;
        }

        public WebViewBuilder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        /**
         * Each call starts a new WebViewer from the current settings, so one builder can open
         * several addresses.
         */
        public void loadUrl(String url) {
            context.startActivity(new Intent(context, WebViewer.class)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_TOOLBAR_COLOR, toolbarColor)
                    .putExtra(EXTRA_SHOW_PROGRESS, showProgress));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The fallback values match the builder's defaults, so an Intent without extras looks the
        // same as one built with default settings.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, intent.getIntExtra(EXTRA_TOOLBAR_COLOR, R.color.colorPrimary)));
        // The title shows the raw address, with no page title.
        toolbar.setTitle(url);
        final ProgressBar progress = findViewById(R.id.progress);
        // A hidden bar still receives setProgress calls. They simply are not seen.
        progress.setVisibility(intent.getBooleanExtra(EXTRA_SHOW_PROGRESS, true) ? View.VISIBLE : View.GONE);
        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
            }
        });
        webView.loadUrl(url);
    }
}
