package com.evtaro.znqsy.service.znqsy.response

/**
 * The membership offers; proid is the Google Play product id.
 */
class PricelistInfoBean(val list: List<PriceItem> = emptyList()) {

    class PriceItem(
        val proid: String = "",
        val protype: Int = 0,
        val title: String = "",
        val price: String = ""
    )
}
