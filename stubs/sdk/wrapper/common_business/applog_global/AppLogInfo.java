// Stand-in for the game SDK's app log device info (host code, not available).
package sdk.wrapper.common_business.applog_global;

public class AppLogInfo {
    // Set by the host.
    public static String deviceId;

    public static String getDeviceId() {
        return deviceId;
    }
}
