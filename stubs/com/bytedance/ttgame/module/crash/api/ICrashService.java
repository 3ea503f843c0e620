// Stand-in for the game SDK's crash service (host code, not available).
package com.bytedance.ttgame.module.crash.api;

import java.util.Map;

public interface ICrashService {
    void reportCrash(String type, String subType, String message, Map<String, String> filters, Map<String, String> extra);
}
