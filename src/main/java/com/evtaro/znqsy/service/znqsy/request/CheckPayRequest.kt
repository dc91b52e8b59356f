/*
 * Immutable payload for a payment check: protype, proid, paytoken and orderid.
 */
package com.evtaro.znqsy.service.znqsy.request

data class CheckPayRequest(
    val protype: Int,
    val proid: String,
    val paytoken: String,
    val orderid: String
)
