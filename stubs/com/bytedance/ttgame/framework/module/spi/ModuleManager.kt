// Stand-in for the game SDK framework's module registry (host code, not available).
package com.bytedance.ttgame.framework.module.spi

import java.util.ServiceLoader

object ModuleManager {
    private val services = HashMap<Class<*>, Any?>()

    // A service the host registered, else the module service named in META-INF/services/<interface FQN>.
    @Synchronized
    fun <T> getService(clazz: Class<T>): T? {
        if (!services.containsKey(clazz)) {
            services[clazz] = ServiceLoader.load(clazz, clazz.classLoader).firstOrNull()
        }
        return clazz.cast(services[clazz])
    }

    @Synchronized
    fun <T> registerService(clazz: Class<T>, impl: T) {
        services[clazz] = impl
    }

    @Synchronized
    fun clear() {
        services.clear()
    }
}
