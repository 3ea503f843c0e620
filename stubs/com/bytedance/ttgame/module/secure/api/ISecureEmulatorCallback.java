// Stand-in for the game SDK's emulator check callback (host code, not available).
package com.bytedance.ttgame.module.secure.api;

public interface ISecureEmulatorCallback {
    void OnSuccess(boolean isEmulator, String info);

    void OnFailed(int errorCode, String errorMessage);
}
