package com.syvovan.commonmodel.network.movie

/**
 * The server's answer: code SUCCESS with or without data, TOKEN_OUT_TIME for a token that is no
 * longer valid, anything else a business error described by msg.
 */
class MovieBaseResponse<T>(
    val code: Int = SUCCESS,
    val msg: String? = null,
    val data: T? = null
) {
    companion object {
        const val SUCCESS = 0
        const val TOKEN_OUT_TIME = 401
    }
}
