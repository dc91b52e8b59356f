/*
 * Lazily finds a UMengComponentService implementation through ServiceLoader on first read.
 */
package com.seldarel.web.component

import com.seldarel.componentservice.service.UMengComponentService
import java.util.ServiceLoader

class WebComponentServiceManager {

    companion object {

        ///////////////////////////////////////////////////////////////////////////
        // 友盟统计服务
        ///////////////////////////////////////////////////////////////////////////

        val uMengComponentService: UMengComponentService by lazy {
            // first() throws NoSuchElementException when no provider is registered; nothing is
            // cached then, so the next read retries.
            ServiceLoader.load(UMengComponentService::class.java).first()
        }

    }

}
