/*
 * Collects exceptions thrown during React Native native-module calls and forwards them. A non-null
 * exception is reported through RnEnvironment with the module info map, but only when that map
 * holds a module name or is null. It is then passed to the listener if one is set. Otherwise it is
 * kept in hasException and exception for the caller to check later. setModuleInfo fills the map,
 * and reset drops the listener and clears the map between pages.
 */
package sdk.optional.rn;

import android.text.TextUtils;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

import java.util.HashMap;

public class RnExceptionHandler implements NativeModuleCallExceptionHandler {
    private HashMap<String, String> extraInfo;
    private ExceptionCallback listener;
    public boolean hasException = false;
    public Exception exception;
    public RnExceptionHandler(HashMap<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setListener(ExceptionCallback listener) {
        this.listener = listener;
    }

    public void setModuleInfo(String version, String moduleName) {
        if (this.extraInfo != null) {
            if (!TextUtils.isEmpty(version)) {
                this.extraInfo.put("moduleVersion", version);
            }
            if (!TextUtils.isEmpty(moduleName)) {
                this.extraInfo.put("moduleName", moduleName);
            }
        }
    }

    public void reset() {
        listener = null;
        extraInfo.clear();
    }

    @Override
    public void handleException(Exception exception) {
        if (exception != null) {
            if (extraInfo != null) {
                // When a map is present, reporting waits for a moduleName entry, which
                // setModuleInfo adds only for a non-empty name. The exception is still forwarded
                // or stored below either way.
                if (extraInfo.containsKey("moduleName")) {
                    Logger.log("BRN", "postException 1 " + exception + " " + extraInfo.toString());
                    RnEnvironment.getInstance().reportException(exception, extraInfo);
                }
            } else {
                Logger.log("BRN", "postException 2 " + exception + " " + extraInfo);
                RnEnvironment.getInstance().reportException(exception, (HashMap) null);
            }
            if (listener != null) {
                listener.onException(exception);
            } else {
                hasException = true;
                this.exception = exception;
            }
        }
    }
}
