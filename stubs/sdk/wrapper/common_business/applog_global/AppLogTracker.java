// Stand-in for the game SDK's app log event tracker (host code, not available): keeps the events.
package sdk.wrapper.common_business.applog_global;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLogTracker {
    // trackEvent: {eventName, params}
    public static final List<Object[]> events = new ArrayList<>();

    public static void trackEvent(String eventName, JSONObject params) {
        events.add(new Object[]{eventName, params});
    }
}
