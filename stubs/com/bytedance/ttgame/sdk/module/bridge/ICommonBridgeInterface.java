// Stand-in for the game SDK's common JS bridge interface (host code, not available).
package com.bytedance.ttgame.sdk.module.bridge;

public interface ICommonBridgeInterface {
    String getName();
}
