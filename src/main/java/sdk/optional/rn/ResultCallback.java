/*
 * Generic single-method callback that delivers one result of type T.
 */
package sdk.optional.rn;

public interface ResultCallback<T> {
    void onResult(T result);
}
