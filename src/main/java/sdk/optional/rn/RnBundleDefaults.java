/*
 * Default bundle location: the rn_bundles directory under the app's files directory, and the file
 * name index.android.bundle. Needs RnEnvironment initialized for the context.
 */
package sdk.optional.rn;

import java.io.File;

public class RnBundleDefaults {
    public static String getDefaultBundlePath() {
        return new File(RnEnvironment.getInstance().getContext().getFilesDir(), "rn_bundles").getAbsolutePath();
    }

    public static String getDefaultBundleName() {
        return "index.android.bundle";
    }
}
