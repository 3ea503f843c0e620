/*
 * A DialogFragment that acts as an RnWindow by passing its window operations and its resume, pause
 * and destroy callbacks to an RnWindowController built in the constructor. create has the
 * controller store the page arguments before the fragment is shown. onCreateDialog then has the
 * controller build the dialog from those arguments, and the later lifecycle calls let the
 * controller drive the dialog it owns. Each call checks that the controller exists before using
 * it.
 */
package sdk.optional.rn;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class RnDialogWindow extends DialogFragment implements RnWindow {
    private RnWindowController controller;
    private Bundle params;

    public RnDialogWindow() {
        controller = new RnWindowController(this);
    }

    /**
     * Packs url, module name, params and token into the fragment's arguments through the
     * controller, so they are restored when the fragment is recreated. params is also kept in a
     * field so it can be used for error reporting.
     */
    public static RnDialogWindow create(String url, String moduleName, Bundle params, String windowToken) {
        RnDialogWindow fragment = new RnDialogWindow();
        fragment.params = params;
        if (fragment.controller != null) {
            fragment.controller.prepareArguments(url, moduleName, params, windowToken);
        }
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (controller != null) {
            return controller.createDialog(savedInstanceState);
        } else {
            // Reached only without a controller: the error is reported with the stored params and
            // the fragment is dismissed. A default dialog is still returned because this method
            // must not return null.
            RnEnvironment.getCallbacks().reportRnError(new Exception("cannot show"), params);
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            controller.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.onDestroy();
        }
    }

    @Override
    public String getWindowToken() {
        if (controller != null) {
            return controller.getWindowToken();
        } else {
            // Gives an empty token, not null, when no controller exists.
            return "";
        }
    }

    @Override
    public void sendMessageToRN(String eventName, String data) {
        if (controller != null) {
            controller.sendMessageToRN(eventName, data);
        }
    }

    @Override
    public void showWindow(Activity activity) {
        if (controller != null) {
            controller.showWindow(activity);
        }
    }

    @Override
    public void hide() {
        if (controller != null) {
            controller.hide();
        }
    }

    @Override
    public void show() {
        if (controller != null) {
            controller.show();
        }
    }

    @Override
    public void close() {
        if (controller != null) {
            controller.close();
        }
    }
}
