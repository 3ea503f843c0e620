/*
 * Handles module startup for RN by storing the startup context in a static field, then
 * initializing the registered RN service with that context's context and config.
 */
package com.bytedance.ttgame.module.rn

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.rn.api.IRNService

import game.base.SubModuleContext

class Lifecycle : ModuleLifecycle {
    companion object {
        /**
         * Exposed to Java as a plain static field, and null until onInit runs.
         */
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        Companion.moduleContext = subModuleContext
        (ModuleManager.getService(IRNService::class.java) as RNService).onInit(
            subModuleContext.context,
            subModuleContext.config
        )
    }
}
