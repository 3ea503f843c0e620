/*
 * The operations that every RN page container offers; RnPageTracker keys windows by getWindowToken
 * and closes them through close.
 */
package sdk.optional.rn;

import android.app.Activity;

public interface RnWindow {
    void show();

    void hide();

    void close();

    String getWindowToken();

    void showWindow(Activity activity);

    void sendMessageToRN(String eventName, String data);
}
