/*
 * Callback for opening a page: a result string, or a failure code.
 */
package sdk.optional.rn;

public interface OpenCallback {
    void onSuccess(String result);

    void onFailure(String code);
}
