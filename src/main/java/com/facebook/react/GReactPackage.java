/*
 * React package that adds one native module, RNUtilModule, bound to the given context. Each call
 * builds a new list and a new module.
 */
package com.facebook.react;

import com.bytedance.ttgame.module.rn.RNUtilModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class GReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNUtilModule(reactContext));
        return modules;
    }
}
