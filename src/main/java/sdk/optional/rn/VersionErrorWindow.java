/*
 * An RnErrorException fixed to code 1001, used when a bundle is missing or its version is not
 * accepted.
 */
package sdk.optional.rn;

public class VersionErrorWindow extends RnErrorException {
    public VersionErrorWindow() {
        super("1001", "bundle is not exist or version not supported");
    }
}
