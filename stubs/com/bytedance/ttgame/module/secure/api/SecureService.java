// Stand-in for the game SDK's security service: answers the emulator check as the host set it.
package com.bytedance.ttgame.module.secure.api;

public class SecureService implements ISecureService {
    public boolean emulator;
    public String info = "";
    // When failed, the check answers OnFailed(errorCode, errorMessage).
    public boolean failed;
    public int errorCode;
    public String errorMessage;

    @Override
    public void isEmulatorBackUp(ISecureEmulatorCallback callback) {
        if (failed) {
            callback.OnFailed(errorCode, errorMessage);
        } else {
            callback.OnSuccess(emulator, info);
        }
    }
}
