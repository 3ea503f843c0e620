// Stand-in for the game SDK's security service (host code, not available).
package com.bytedance.ttgame.module.secure.api;

public interface ISecureService {
    void isEmulatorBackUp(ISecureEmulatorCallback callback);
}
