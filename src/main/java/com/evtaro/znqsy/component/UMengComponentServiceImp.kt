package com.evtaro.znqsy.component

import android.os.Bundle
import com.seldarel.componentservice.service.UMengComponentService
import java.util.HashMap

/**
 * Found by the other modules through ServiceLoader; the events go to StatisticsManager.
 */
class UMengComponentServiceImp : UMengComponentService {

    override fun statistics(id: String, map: HashMap<String, String>?) {
        val bundle = Bundle()
        map?.forEach { (key, value) -> bundle.putString(key, value) }
        StatisticsManager.statisticsBundle(AppApplication.getApplication().application, id, bundle)
    }
}
