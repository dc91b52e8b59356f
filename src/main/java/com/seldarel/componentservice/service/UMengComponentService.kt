package com.seldarel.componentservice.service

import java.util.HashMap

/**
 * u盟组件
 */
interface UMengComponentService {

    /**
     * 上传u盟页面
     *
     * @param id 事件id
     * @param map key为属性名，value为属性值
     */
    fun statistics(id: String, map: HashMap<String, String>?)

}
