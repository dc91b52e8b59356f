/*
 * Yes-or-no reply, as logout answers; success defaults to false.
 */
package com.evtaro.znqsy.service.znqsy.response

class ResponseSuccessBean(val success: Boolean = false)
