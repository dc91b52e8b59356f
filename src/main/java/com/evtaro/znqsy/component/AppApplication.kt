/*
 * onCreate registers an AppComponentServiceImp with the Router under AppComponentService's simple
 * class name. The companion holds one AppApplication, which getApplication returns.
 */
package com.evtaro.znqsy.component

import com.seldarel.componentservice.BaseComponentApplication
import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.AppComponentService

/**
 * The app module's component: offers AppComponentService (the channel) to the other modules.
 */
class AppApplication : BaseComponentApplication() {

    override fun onCreate() {
        Router.getInstance().addService(
            AppComponentService::class.java.simpleName,
            AppComponentServiceImp(application)
        )
    }

    companion object {
        private val instance = AppApplication()

        fun getApplication(): AppApplication = instance
    }
}
