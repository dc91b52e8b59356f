package com.seldarel.web.component

import com.seldarel.componentservice.BaseComponentApplication

/**
 * The web module's component; its services are found through WebComponentServiceManager.
 */
class WebApplication : BaseComponentApplication() {

    companion object {
        private val instance = WebApplication()

        fun getApplication(): WebApplication = instance
    }
}
