// Stand-in for the game SDK's app log wrapper (host code, not available).
package sdk.wrapper.common_business.applog_global;

public class AppLogGlobal {
    // Set by the host.
    public static String logId;

    public static String getLogId() {
        return logId;
    }
}
