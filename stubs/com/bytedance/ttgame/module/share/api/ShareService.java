// Stand-in for the game SDK's share panel: keeps the panels shown and answers with the result the host chose.
package com.bytedance.ttgame.module.share.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;

import java.util.ArrayList;
import java.util.List;

public class ShareService implements IShareService {
    // What the user does on the panel; null: the panel stays open, no answer.
    public TTShareResult result;
    public final List<TTPanelContent> panels = new ArrayList<>();
    // handleShareResultOnActivityResult: {requestCode, resultCode, data}
    public final List<Object[]> activityResults = new ArrayList<>();

    @Override
    public void showPanel(Activity activity, TTPanelContent panelContent) {
        panels.add(panelContent);
        if (result != null && panelContent.shareContent.eventCallBack != null) {
            panelContent.shareContent.eventCallBack.onShareResultEvent(result);
        }
    }

    @Override
    public void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data) {
        activityResults.add(new Object[]{requestCode, resultCode, data});
    }
}
