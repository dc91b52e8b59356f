package com.evtaro.znqsy.service.znqsy.request

/**
 * No fields: the server knows the user by the token that every request carries.
 */
class GetBannerListRequest
