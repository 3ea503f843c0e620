// Stand-in for the game SDK's configuration service: answers what the host set.
package com.bytedance.ttgame.main.internal;

public class GameSdkConfigService implements IGameSdkConfigService {
    public String sdkVersion;
    public String globalSdkVersion;
    public String roleId;
    public String serverId;
    public String accessToken;
    public String uniqueId;

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String getGlobalSdkVersion() {
        return globalSdkVersion;
    }

    @Override
    public String getRoleId() {
        return roleId;
    }

    @Override
    public String getServerId() {
        return serverId;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }
}
