// Stand-in for the game SDK framework's module lifecycle interface (host code, not available).
package com.bytedance.ttgame.framework.module.spi

import game.base.SubModuleContext

interface ModuleLifecycle {
    fun onInit(subModuleContext: SubModuleContext)
}
