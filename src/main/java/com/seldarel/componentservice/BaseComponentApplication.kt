package com.seldarel.componentservice

import android.content.Context

/**
 * 组件基类: a module's entry point. The Router hands it the application when the app registers it,
 * and the component then registers the services that its module offers.
 */
abstract class BaseComponentApplication {

    lateinit var application: Context

    open fun onCreate() {
    }
}
