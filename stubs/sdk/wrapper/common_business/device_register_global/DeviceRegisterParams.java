// Stand-in for the game SDK's device register parameters (host code, not available).
package sdk.wrapper.common_business.device_register_global;

import java.util.HashMap;
import java.util.Map;

public class DeviceRegisterParams {
    // The device parameters the host set.
    public static final Map<String, String> params = new HashMap<>();

    public static void addParams(Map<String, String> map, boolean ignored) {
        map.putAll(params);
    }
}
