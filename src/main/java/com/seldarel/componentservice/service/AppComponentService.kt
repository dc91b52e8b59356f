package com.seldarel.componentservice.service

/**
 * 应用基础组件
 */
interface AppComponentService {

    /**
     * app 渠道名称
     */
    fun getChannelName(): String

}
