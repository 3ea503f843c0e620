/*
 * A DialogFragment form of an RN page that hands all of its work to an RnWindowController. create
 * stores the params and prepares the controller's arguments. The lifecycle callbacks
 * (onCreateDialog, onResume, onPause, onDestroy) and the RnWindow operations are each forwarded to
 * that controller. The page tracker can therefore find and close it by window token like any other
 * RnWindow.
 */
package sdk.optional.rn;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class RnFragment extends DialogFragment implements RnWindow {
    /**
     * Built in the constructor and holds the page state, including the window token.
     */
    private RnWindowController controller;
    /**
     * Only set through create; it is used to describe the page when the dialog cannot be built.
     */
    private Bundle params;

    public RnFragment() {
        controller = new RnWindowController(this);
    }

    /**
     * windowToken is the id that RnPageTracker generated, and it is passed through so that the
     * page can later be found in the tracker's map.
     */
    public static RnFragment create(String url, String moduleName, Bundle params, String windowToken) {
        RnFragment fragment = new RnFragment();
        fragment.params = params;
        if (fragment.controller != null) {
            fragment.controller.prepareArguments(url, moduleName, params, windowToken);
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog itself comes from the controller, which uses the arguments prepared in
        // create.
        if (controller != null) {
            return controller.createDialog(savedInstanceState);
        } else {
            // Without a controller the error is reported with the page params and the fragment
            // dismisses itself, but a plain dialog is still returned because this method must
            // return one.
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
