// Stand-in for the game SDK's monitor reporter (host code, not available): keeps the reports.
package sdk.wrapper.core.common_monitor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MonitorReporter {
    // report: {serviceName, category, metric, extra}
    public static final List<Object[]> reports = new ArrayList<>();

    public static void report(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        reports.add(new Object[]{serviceName, category, metric, extra});
    }
}
