// Stand-in for the game SDK's component entry point (host code, not available).
package com.bytedance.ttgame.rocketapi;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;

public class Rocket {
    private static final Rocket INSTANCE = new Rocket();

    public static Rocket getInstance() {
        return INSTANCE;
    }

    public <T> T getComponent(Class<T> clazz) {
        return ModuleManager.INSTANCE.getService(clazz);
    }
}
