// Stand-in for the game SDK's crash service: keeps the reports it gets.
package com.bytedance.ttgame.module.crash.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashService implements ICrashService {
    // reportCrash: {type, subType, message, filters, extra}
    public final List<Object[]> reports = new ArrayList<>();

    @Override
    public void reportCrash(String type, String subType, String message, Map<String, String> filters, Map<String, String> extra) {
        reports.add(new Object[]{type, subType, message, filters, extra});
    }
}
