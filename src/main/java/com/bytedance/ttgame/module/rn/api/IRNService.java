package com.bytedance.ttgame.module.rn.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * RN 模块对游戏的服务：按 bundle 中的 "url"（及 "inGameID"）打开 RN 页面
 */
public interface IRNService {
    /**
     * In RNService the bundle must be non-null.
     */
    void openPage(Activity activity, Bundle bundle);
}
