/*
 * Routes the RN logger's error, debug and info calls to Timber under the given tag, with one
 * Timber level for each method.
 */
package sdk.optional.rn;

import timber.log.Timber;

public class RnLogAdapter implements RnEnvironment.RnLogger {
    @Override
    public void logError(String tag, String msg) {
        Timber.tag(tag).e(msg);
    }

    @Override
    public void logDebug(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }

    @Override
    public void logInfo(String tag, String msg) {
        Timber.tag(tag).i(msg);
    }
}
