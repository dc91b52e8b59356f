/*
 * Holds one Retrofit instance for the app's server and a listener for network-wide events. init
 * must run before create or onTokenOutTime, since both use lateinit fields. An OkHttp interceptor
 * adds the token and channel headers to each request, and onTokenOutTime clears the stored login
 * before it notifies the listener.
 */
package com.syvovan.commonmodel.network.movie

import android.content.Context
import com.evtaro.znqsy.BuildConfig
import com.syvovan.commonmodel.component.ModelComponentManager
import com.syvovan.commonmodel.manager.user.UserManager
import java.io.IOException
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The client of the app's server, on BuildConfig.URL unless the system property URL_PROPERTY
 * names another base address. Every request carries the stored token and the app's channel.
 */
object MovieNetwork {

    const val URL_PROPERTY = "movie.network.url"

    interface OnMovieNetWorkListener {
        fun onNetworkError(e: Throwable?)

        fun onTokenOutTime()

        fun onInterceptError()
    }

    private lateinit var context: Context
    private lateinit var retrofit: Retrofit
    var listener: OnMovieNetWorkListener? = null
        private set

    fun init(context: Context, listener: OnMovieNetWorkListener) {
        this.context = context.applicationContext
        this.listener = listener
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = try {
                    // The token and channel are read for each request, not once at init, so a
                    // login or logout takes effect on the next call. An empty token is sent when
                    // none is stored.
                    chain.request().newBuilder()
                        .header("token", UserManager.getInstance(this.context).getToken())
                        .header("channel", ModelComponentManager.getChannelname())
                        .build()
                } catch (e: RuntimeException) {
                    this.listener?.onInterceptError()
                    // Wrapping the exception in IOException lets the call fail through OkHttp's
                    // normal error path, after the listener has been told.
                    throw IOException(e)
                }
                chain.proceed(request)
            }
            .build()
        // Retrofit is built here, so create fails until init has run. A base address in the system
        // property overrides the built-in URL.
        retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty(URL_PROPERTY) ?: BuildConfig.URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    fun <S> create(service: Class<S>): S = retrofit.create(service)

    fun onTokenOutTime() {
        UserManager.getInstance(context).exit()
        listener?.onTokenOutTime()
    }
}
