/*
 * Reports a ReactInstanceManager whose context is ready, or an error.
 */
package sdk.optional.rn;

import com.facebook.react.ReactInstanceManager;

public interface ReactLoadCallback {
    void onLoaded(ReactInstanceManager manager);

    void onError();
}
