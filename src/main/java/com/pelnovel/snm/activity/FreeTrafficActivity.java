/*
 * Shows a web page in an embedded WebView and turns links with a custom prefix into a prefilled
 * SMS compose screen. The page loads in onResume only while the WebView has no URL yet, so coming
 * back to the screen keeps the current page, and Back walks the WebView history before closing.
 */
package com.pelnovel.snm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnovel.snm.R;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.TopBar;

public class FreeTrafficActivity extends BaseActivity {
    private TopBar topBar;
    private WebView freeTrafficWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageType = 1;
        mPageName = "免流量申请";
        setContentView(R.layout.act_free_traffic);
        topBar = new TopBar(findViewById(R.id.top_bar));
        topBar.addReturn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeTrafficActivity.this.finish();
            }
        });
        topBar.setTitleText("免流量服务");

        freeTrafficWebView = (WebView) findViewById(R.id.freeTrafficWebView);
        freeTrafficWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A custom-prefix link is parsed by position: for ...phoneNumber=123&content=hi
                // the number is the text after phoneNumber= (12 characters) up to the first &, and
                // the body is everything after content= (8 characters).
                if (url.startsWith("hooraytv")) {
                    String phoneNumber = url.substring(url.indexOf("phoneNumber=") + 12,
                            url.indexOf("&"));
                    String content = url.substring(url.indexOf("content=") + 8, url.length());
                    Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
                    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", content);
                    startActivity(intent);
                } else {
                    // Other links load in this same WebView, and returning true keeps the system
                    // from handling the URL anywhere else.
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (freeTrafficWebView.getUrl() == null) {
            freeTrafficWebView
                    .loadUrl("http://www.vendor.example/download/guangdongiptv/product/liuliang1/liuliang.html");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back steps through page history first; with no history left the screen closes.
            if (freeTrafficWebView.canGoBack()) {
                freeTrafficWebView.goBack();
                return true;
            } else {
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
