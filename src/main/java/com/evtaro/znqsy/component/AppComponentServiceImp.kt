/*
 * Supplies the channel name to other modules through AppComponentService, by delegating to
 * AppChannel with the stored context.
 */
package com.evtaro.znqsy.component

import android.content.Context
import com.evtaro.znqsy.utils.AppChannel
import com.seldarel.componentservice.service.AppComponentService

class AppComponentServiceImp(var application: Context) : AppComponentService {

    override fun getChannelName(): String {
        return AppChannel.getChannelName(application)
    }
}
