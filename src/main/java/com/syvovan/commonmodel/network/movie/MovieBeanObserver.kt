package com.syvovan.commonmodel.network.movie

import io.reactivex.observers.DisposableObserver

/**
 * Sorts the server's answers: success with data, success without data, business error (a token
 * out of time also signs the user out first) and network error.
 */
open class MovieBeanObserver<T> : DisposableObserver<MovieBaseResponse<T>>() {

    override fun onNext(response: MovieBaseResponse<T>) {
        when (response.code) {
            MovieBaseResponse.SUCCESS -> {
                val data = response.data
                if (data == null) onBusinessSuccessEmptyResult(response) else onBusinessSuccess(response, data)
            }
            MovieBaseResponse.TOKEN_OUT_TIME -> {
                MovieNetwork.onTokenOutTime()
                onBizError(response)
            }
            else -> onBizError(response)
        }
    }

    open fun onBusinessSuccess(response: MovieBaseResponse<T>, bean: T) {
    }

    open fun onBusinessSuccessEmptyResult(response: MovieBaseResponse<T>) {
    }

    open fun onBizError(response: MovieBaseResponse<T>) {
    }

    override fun onError(e: Throwable) {
        MovieNetwork.listener?.onNetworkError(e)
    }

    override fun onComplete() {
    }
}
