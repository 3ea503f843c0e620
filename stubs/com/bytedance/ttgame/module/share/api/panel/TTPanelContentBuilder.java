// Stand-in for the game SDK's share panel content builder (host code, not available).
package com.bytedance.ttgame.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

public class TTPanelContentBuilder {
    private final TTPanelContent content = new TTPanelContent();

    public TTPanelContentBuilder(Activity activity) {
        content.activity = activity;
    }

    public TTPanelContentBuilder withShareContent(TTShareModel shareContent) {
        content.shareContent = shareContent;
        return this;
    }

    public TTPanelContentBuilder withPanelId(String panelId) {
        content.panelId = panelId;
        return this;
    }

    public TTPanelContent build() {
        return content;
    }
}
