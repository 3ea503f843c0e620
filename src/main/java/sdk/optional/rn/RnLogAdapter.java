package sdk.optional.rn;

import timber.log.Timber;

public class RnLogAdapter implements RnEnvironment.RnLogger {
    @Override
    public void logError(String tag, String msg) {
        Timber.e(tag, msg);
    }

    @Override
    public void logDebug(String tag, String msg) {
        Timber.d(tag, msg);
    }

    @Override
    public void logInfo(String tag, String msg) {
        Timber.i(tag, msg);
    }
}
