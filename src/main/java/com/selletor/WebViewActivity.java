package com.selletor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selletor.finestwebview.WebViewer;

import selletor.mysocialsites.R;

/**
 * Started by MainActivity with request code 903 after the camera permission is granted; it passes
 * a fixed address to the builder.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        WebViewer.WebViewBuilder builder = new WebViewer.WebViewBuilder(this);
        builder.loadUrl("http://google.com");
    }

}
