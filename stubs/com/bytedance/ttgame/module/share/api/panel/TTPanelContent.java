// Stand-in for the game SDK's share panel content (host code, not available).
package com.bytedance.ttgame.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

public class TTPanelContent {
    public Activity activity;
    public TTShareModel shareContent;
    public String panelId;
}
