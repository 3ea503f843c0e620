// Stand-in for the game SDK's configuration service (host code, not available).
package com.bytedance.ttgame.main.internal;

public interface IGameSdkConfigService {
    String getSdkVersion();

    String getGlobalSdkVersion();

    String getRoleId();

    String getServerId();

    String getAccessToken();

    String getUniqueId();
}
