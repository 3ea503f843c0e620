/*
 * Single-method callback that hands a boolean result back to its caller.
 */
package sdk.optional.rn;

public interface BooleanCallback {
    void onResult(boolean result);
}
