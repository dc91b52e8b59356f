package com.evtaro.znqsy.service.znqsy.response

/**
 * The server's switches for the app; showad 1 turns ads on.
 */
class LoadconfBean(val showad: Int = 0)
