/*
 * Static shortcut that returns the channel name from the lazily resolved AppComponentService.
 */
package com.syvovan.commonmodel.component

class ModelComponentManager {
    companion object {
        fun getChannelname(): String {
            return ModelComponentServiceManager.appComponentService.getChannelName()
        }
    }
}
