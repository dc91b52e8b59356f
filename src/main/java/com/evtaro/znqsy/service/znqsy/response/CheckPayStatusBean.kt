/*
 * Payment check reply: pstatus, 0 when absent, set against SUCCESS_PAY, which is 1.
 */
package com.evtaro.znqsy.service.znqsy.response

class CheckPayStatusBean(val pstatus: Int = 0) {
    companion object {
        const val SUCCESS_PAY = 1
    }
}
