// Stand-in for the game SDK's web view: keeps the pages it was asked to show.
package com.bytedance.ttgame.module.webview.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class WebViewService implements IWebViewService {
    // showWebView: {context, title, url, extra}
    public final List<Object[]> pages = new ArrayList<>();

    @Override
    public void showWebView(Context context, String title, String url, Bundle extra) {
        pages.add(new Object[]{context, title, url, extra});
    }
}
