/*
 * Stores the logged-in user as JSON and the server token in a private preferences file named user.
 * login writes both in one edit, and updateUser replaces only the user. exit clears the whole
 * file, after which getUser returns null and isLogin returns false.
 */
package com.syvovan.commonmodel.manager.user

import android.content.Context
import com.google.gson.Gson
import com.syvovan.commonmodel.model.User

/**
 * The signed-in user and the server's token, kept in SharedPreferences. Logged in means a token
 * is stored.
 */
class UserManager private constructor(context: Context) {

    private val preferences = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getUser(): User? = preferences.getString(KEY_USER, null)?.let { gson.fromJson(it, User::class.java) }

    fun getToken(): String = preferences.getString(KEY_TOKEN, null) ?: ""

    fun isLogin(): Boolean = getToken().isNotEmpty()

    fun updateUser(user: User) {
        preferences.edit().putString(KEY_USER, gson.toJson(user)).apply()
    }

    fun login(token: String, user: User) {
        preferences.edit().putString(KEY_TOKEN, token).putString(KEY_USER, gson.toJson(user)).apply()
    }

    fun exit() {
        preferences.edit().clear().apply()
    }

    companion object {
        private const val FILE_NAME = "user"
        private const val KEY_USER = "user"
        private const val KEY_TOKEN = "token"
        private val gson = Gson()

        /**
         * Each call builds a new object, but all of them read and write the same preferences file,
         * so they see the same state.
         */
        fun getInstance(context: Context): UserManager = UserManager(context)
    }
}
