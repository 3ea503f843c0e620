/*
 * An RnErrorException fixed to code 1003, so callers pass no arguments.
 */
package sdk.optional.rn;

public class UnsupportedRnWindow extends RnErrorException {
    public UnsupportedRnWindow() {
        super("1003", "not support RN");
    }
}
