// Stand-in for the game SDK's share result (host code, not available).
package com.bytedance.ttgame.module.share.api.entity;

import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

public class TTShareResult {
    public TTShareItemType shareType;
    // 10000: shared.
    public int errorCode;
    public String errorMsg;

    public TTShareResult(TTShareItemType shareType, int errorCode, String errorMsg) {
        this.shareType = shareType;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
