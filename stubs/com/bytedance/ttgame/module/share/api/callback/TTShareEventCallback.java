// Stand-in for the game SDK's share event callback (host code, not available).
package com.bytedance.ttgame.module.share.api.callback;

import com.bytedance.ttgame.module.share.api.entity.TTShareResult;

public interface TTShareEventCallback {
    void onShareResultEvent(TTShareResult shareResult);

    class EmptyShareEventCallBack implements TTShareEventCallback {
        @Override
        public void onShareResultEvent(TTShareResult shareResult) {
        }
    }
}
