package com.evtaro.znqsy.service.znqsy.request

/**
 * Signs in with the access token that Facebook's SDK holds, and its user id.
 */
data class FacebookLoginRequest(
    val accesstoken: String,
    val fbuserid: String
)
