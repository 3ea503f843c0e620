// Stand-in for the game SDK's share service (host code, not available).
package com.bytedance.ttgame.module.share.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;

public interface IShareService {
    void showPanel(Activity activity, TTPanelContent panelContent);

    void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data);
}
