/*
 * Resolves AppComponentService from Router by its simple class name on first access, then reuses
 * that instance; a missing service makes the cast throw.
 */
package com.syvovan.commonmodel.component

import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.AppComponentService

class ModelComponentServiceManager {
    companion object {
        val appComponentService: AppComponentService by lazy {
            Router.getInstance().getService(AppComponentService::class.java.simpleName) as AppComponentService
        }
    }
}
