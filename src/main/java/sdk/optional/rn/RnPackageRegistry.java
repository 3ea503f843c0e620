/*
 * Keeps a static list of factories that each produce a ReactPackage, and builds a new list of
 * packages every time a React instance needs them.
 */
package sdk.optional.rn;

import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

public class RnPackageRegistry {
    public interface RnPackageFactory {
        ReactPackage createReactPackage();
    }

    /**
     * Registration order is kept, and getPackages returns packages in that order.
     */
    private static final List<RnPackageFactory> factories = new ArrayList<>();

    public static void register(RnPackageFactory factory) {
        for (RnPackageFactory f : factories) {
            // Duplicates are judged by concrete class, not by instance, so a second factory of the
            // same class is ignored even if it is configured differently.
            if (f.getClass() == factory.getClass()) {
                return;
            }
        }
        factories.add(factory);
    }

    // 每个新实例各自的 package
    public static List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        for (RnPackageFactory factory : factories) {
            // Each call asks every factory again, so no package object is shared between React
            // instances.
            packages.add(factory.createReactPackage());
        }
        return packages;
    }
}
