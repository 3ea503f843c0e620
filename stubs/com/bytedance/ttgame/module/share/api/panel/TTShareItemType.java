// Stand-in for the game SDK's share channels (host code, not available).
package com.bytedance.ttgame.module.share.api.panel;

public enum TTShareItemType {
    WX("weixin"),
    WX_TIMELINE("weixin_moments"),
    QQ("qq"),
    QZONE("qzone"),
    DOUYIN("douyin"),
    SYSTEM("system");

    private final String channel;

    TTShareItemType(String channel) {
        this.channel = channel;
    }

    public static String getChannel(TTShareItemType type) {
        return type == null ? "" : type.channel;
    }
}
