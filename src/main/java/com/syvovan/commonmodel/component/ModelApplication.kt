package com.syvovan.commonmodel.component

import com.seldarel.componentservice.BaseComponentApplication

/**
 * The common model's component; it uses the app's services through ModelComponentServiceManager.
 */
class ModelApplication : BaseComponentApplication() {

    companion object {
        private val instance = ModelApplication()

        fun getApplication(): ModelApplication = instance
    }
}
