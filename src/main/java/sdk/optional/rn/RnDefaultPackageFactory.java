/*
 * Factory the package registry can use to get a GReactPackage, with a new one built on each call.
 */
package sdk.optional.rn;

import com.facebook.react.GReactPackage;
import com.facebook.react.ReactPackage;

public class RnDefaultPackageFactory implements RnPackageRegistry.RnPackageFactory {
    @Override
    public ReactPackage createReactPackage() {
        return new GReactPackage();
    }
}
