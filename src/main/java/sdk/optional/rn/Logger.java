/*
 * Static log facade that forwards each level to the RnLogger installed by RnEnvironment.init.
 * Before init, messages are discarded.
 */
package sdk.optional.rn;

public class Logger {
    public static void log(String tag, String msg) {
        if (RnEnvironment.getLogger() != null) {
            RnEnvironment.getLogger().logDebug(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (RnEnvironment.getLogger() != null) {
            RnEnvironment.getLogger().logInfo(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (RnEnvironment.getLogger() != null) {
            RnEnvironment.getLogger().logError(tag, msg);
        }
    }
}
