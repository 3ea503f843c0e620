/*
 * Result callback: a list of strings on success, or a failure message.
 */
package sdk.optional.rn;

import java.util.List;

public interface BundleCallback {
    void onSuccess(List<String> list);

    void onFailure(String msg);
}
