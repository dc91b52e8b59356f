package com.seldarel.componentservice.route

import android.content.Context
import com.seldarel.componentservice.BaseComponentApplication

/**
 * 组件路由: components register here at start-up, and the services that they offer are looked up
 * here by name (the service interface's simple name).
 */
class Router private constructor() {

    private val services = HashMap<String, Any>()

    fun registerComponent(context: Context, component: BaseComponentApplication) {
        component.application = context.applicationContext
        component.onCreate()
    }

    fun addService(name: String, service: Any) {
        services[name] = service
    }

    fun getService(name: String): Any? = services[name]

    companion object {
        private val instance = Router()

        fun getInstance(): Router = instance
    }
}
