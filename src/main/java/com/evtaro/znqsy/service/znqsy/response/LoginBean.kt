/*
 * Login reply holding the session token and the user, with empty defaults.
 */
package com.evtaro.znqsy.service.znqsy.response

import com.syvovan.commonmodel.model.User

class LoginBean(val token: String = "", val user: User = User())
