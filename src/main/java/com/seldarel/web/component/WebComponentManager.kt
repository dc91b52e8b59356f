/*
 * Sends statistics events to the UMengComponentService implementation that
 * WebComponentServiceManager finds through ServiceLoader on first use.
 */
package com.seldarel.web.component

import java.util.HashMap

class WebComponentManager {

    companion object {

        /**
         * 上传u盟页面
         */
        fun statistics(id: String, map: HashMap<String, String>) {
            WebComponentServiceManager.uMengComponentService.statistics(id, map)
        }

    }
}
