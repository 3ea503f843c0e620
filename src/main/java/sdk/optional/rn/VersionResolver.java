/*
 * Chooses the alternate version when RnEnvironment reports useAltVersion, otherwise the default
 * version.
 */
package sdk.optional.rn;

public class VersionResolver {
    public static String getVersion() {
        if (RnEnvironment.getInstance().useAltVersion()) {
            return RnEnvironment.getInstance().getAltVersion();
        }
        return RnEnvironment.getInstance().getDefaultVersion();
    }
}
