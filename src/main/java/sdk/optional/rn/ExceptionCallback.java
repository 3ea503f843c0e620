/*
 * Callback that receives an exception raised while a page runs.
 */
package sdk.optional.rn;

public interface ExceptionCallback {
    public void onException(Exception e);
}
