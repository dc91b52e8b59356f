package com.syvovan.commonmodel.model

/**
 * The signed-in user as the server describes it. isvip: 0 none, 1 until viptime (seconds),
 * 2 lifetime; isdev 1 marks a device (guest) account.
 */
class User(
    var nickname: String? = null,
    var faceurl: String? = null,
    var isvip: Int = 0,
    var isdev: Int = 0,
    var viptime: Long = 0
)
