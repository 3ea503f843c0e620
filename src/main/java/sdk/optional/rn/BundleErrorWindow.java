/*
 * RnErrorException subclass whose constructor always passes one fixed code and message.
 */
package sdk.optional.rn;

public class BundleErrorWindow extends RnErrorException {
    public BundleErrorWindow() {
        super("2001", "load bundle failed");
    }
}
