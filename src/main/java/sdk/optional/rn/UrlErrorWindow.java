/*
 * An RnErrorException fixed to code 1004, with a message chosen by the caller.
 */
package sdk.optional.rn;

public class UrlErrorWindow extends RnErrorException {
    public UrlErrorWindow(String message) {
        super("1004", message);
    }
}
