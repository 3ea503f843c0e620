/*
 * Holds the shared logic behind an RnDialogWindow or RnFragment host; each constructor sets one
 * host, and the methods branch on which one is present. prepareArguments packs url, module name,
 * params and window id into the host's arguments. createDialog later reads them back, builds an
 * RnPageLoader and RnDialog, and starts page tracking. After that, resume, pause, messages and
 * show/hide are passed to that dialog, and onDestroy stops tracking and destroys it.
 */
package sdk.optional.rn;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public class RnWindowController {
    private RnDialog dialog;
    private RnPageLoader loader;
    private String moduleName;
    private Bundle params;
    private String windowId;
    private String url;
    private RnFragment fragment;
    private RnDialogWindow dialogWindow;

    public void prepareArguments(String url, String moduleName, Bundle params, String windowId) {
        // windowId is kept in the field as well, so getWindowToken works before createDialog runs.
        // With no host set, the bundle is built but not stored anywhere.
        this.windowId = windowId;
        Bundle bundle = new Bundle();
        bundle.putString("moduleName", moduleName);
        bundle.putParcelable("params", params);
        bundle.putString("windowId", windowId);
        bundle.putString("url", url);
        if (fragment != null) {
            fragment.setArguments(bundle);
        } else if (dialogWindow != null) {
            dialogWindow.setArguments(bundle);
        }
    }

    public RnWindowController(RnFragment fragment) {
        this.fragment = fragment;
    }

    public RnWindowController(RnDialogWindow dialogWindow) {
        this.dialogWindow = dialogWindow;
    }

    public RnWindow getHost() {
        // Falls back to the dialog window whenever no fragment is set, so it returns null only
        // when neither host was given.
        if (fragment == null) {
            return dialogWindow;
        } else {
            return fragment;
        }
    }

    public Bundle getArguments() {
        if (fragment != null) {
            return fragment.getArguments();
        } else if (dialogWindow != null) {
            return dialogWindow.getArguments();
        } else {
            return null;
        }
    }

    public Activity getActivity() {
        if (fragment != null) {
            return fragment.getActivity();
        } else if (dialogWindow != null) {
            return dialogWindow.getActivity();
        } else {
            return null;
        }
    }

    public Dialog createDialog(@Nullable Bundle savedInstanceState) {
        // Fields are refreshed from the host's arguments, which the fragment framework restores
        // after recreation, so a recreated host rebuilds the same page.
        if (getArguments() != null) {
            moduleName = getArguments().getString("moduleName");
            params = getArguments().getParcelable("params");
            windowId = getArguments().getString("windowId");
            url = getArguments().getString("url");
        }
        if (savedInstanceState != null) { // 表示是重建
            // On recreation, a start is reported with a final argument of 1, and the page start
            // time is reset to now, so load timing counts from the rebuild. params must be
            // non-null at this point.
            RnReporter.reportStart(url, moduleName, params.getString("moduleVersion"),
                    params.getString("rnSceneType", "0.0"), 1);
            params.putLong("rnPageStartTime", System.currentTimeMillis());
        }
        loader = new RnPageLoader(true, getHost());
        loader.setSceneType(url);
        loader.setStartTime(params.getLong("rnPageStartTime"));
        loader.setSceneVersion(params.getString("rnSceneType", "0"));
        dialog = new RnDialog(getActivity(), moduleName, params, loader);
        // Tracking is keyed by the host and is stopped for the same host in onDestroy.
        RnPageTracker.startTracking(getHost());
        return dialog;
    }

    public void sendMessageToRN(String eventName, String data) {
        if (dialog != null) {
            dialog.sendMessageToRN(eventName, data);
        }
    }

    public void onResume() {
        if (getActivity() != null) {
            // Tells the activity its window regained focus before resuming the dialog.
            getActivity().onWindowFocusChanged(true);
        }
        if (dialog != null) {
            dialog.onResume();
        }
    }

    public void onPause() {
        if (dialog != null) {
            dialog.onPause();
        }
    }

    public void onDestroy() {
        RnPageTracker.stopTracking(getHost());
        if (dialog != null) {
            dialog.onDestroy();
        }
    }

    public String getWindowToken() {
        return windowId;
    }

    public void showWindow(Activity activity) {
        if (activity != null) {
            // With a FragmentActivity and a dialog-window host, the support fragment manager is
            // used; otherwise a fragment host uses the platform manager. Both use the tag
            // "window_" plus the token, so token "a1" gives "window_a1". A null activity, or a
            // dialog window on an activity that is not a FragmentActivity, shows nothing.
            if (activity instanceof FragmentActivity && dialogWindow != null) {
                dialogWindow.show(
                        ((FragmentActivity) activity).getSupportFragmentManager(), "window_" + getWindowToken()
                );
            } else if (fragment != null) {
                fragment.show(activity.getFragmentManager(), "window_" + getWindowToken());
            }
        }
    }

    public void close() {
        if (fragment != null) {
            // dismissAllowingStateLoss lets close run even after the host's state has been saved,
            // without throwing.
            fragment.dismissAllowingStateLoss();
        }
        if (dialogWindow != null) {
            dialogWindow.dismissAllowingStateLoss();
        }
    }

    public void show() {
        // The isShowing checks make repeated show or hide calls no-ops. hide keeps the dialog, so
        // show can display it again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }

}
