// Stand-in for the game SDK's common monitor (host code, not available): keeps the events.
package sdk.wrapper.core.common_monitor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CommonMonitor {
    // monitorEvent: {serviceName, category, metric, extra}
    public static final List<Object[]> events = new ArrayList<>();

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        events.add(new Object[]{serviceName, category, metric, extra});
    }
}
