/*
 * Declares the server's endpoints as a Retrofit interface and wraps each one in ZnqsyServiceImpl.
 * A caller passes its CompositeDisposable and a MovieBeanObserver typed by the payload inside
 * MovieBaseResponse. Every call then goes through the shared subscribe, which moves the request
 * off the main thread and brings the answer back onto it.
 */
package com.evtaro.znqsy.service.znqsy

import com.evtaro.znqsy.service.znqsy.request.CheckPayRequest
import com.evtaro.znqsy.service.znqsy.request.FacebookLoginRequest
import com.evtaro.znqsy.service.znqsy.request.GetBannerListRequest
import com.evtaro.znqsy.service.znqsy.request.GetUinfoRequest
import com.evtaro.znqsy.service.znqsy.request.LogoutRequest
import com.evtaro.znqsy.service.znqsy.response.BannerListBean
import com.evtaro.znqsy.service.znqsy.response.CheckPayStatusBean
import com.evtaro.znqsy.service.znqsy.response.LoadconfBean
import com.evtaro.znqsy.service.znqsy.response.LoginBean
import com.evtaro.znqsy.service.znqsy.response.PricelistInfoBean
import com.evtaro.znqsy.service.znqsy.response.ResponseSuccessBean
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieNetwork
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Retrofit builds the implementation of this interface. POST calls send their request object as
 * the body and GET calls send none. Each returns an Observable that runs the call when subscribed.
 */
interface ZnqsyService {

    @POST("banner/list")
    fun bannerlist(@Body request: GetBannerListRequest): Observable<MovieBaseResponse<List<BannerListBean>>>

    @POST("user/info")
    fun getUinfo(@Body request: GetUinfoRequest): Observable<MovieBaseResponse<User>>

    @POST("user/fblogin")
    fun facebookLogin(@Body request: FacebookLoginRequest): Observable<MovieBaseResponse<LoginBean>>

    @POST("user/logout")
    fun logout(@Body request: LogoutRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    @GET("pay/pricelist")
    fun pricelist(): Observable<MovieBaseResponse<PricelistInfoBean>>

    @POST("pay/check")
    fun checkPay(@Body request: CheckPayRequest): Observable<MovieBaseResponse<CheckPayStatusBean>>

    @GET("conf")
    fun loadconf(): Observable<MovieBaseResponse<LoadconfBean>>
}

/**
 * The app's server calls: each runs on io, answers on the main thread, and is kept in the
 * caller's CompositeDisposable so that it ends with the caller.
 */
class ZnqsyServiceImpl {

    /**
     * Made once per ZnqsyServiceImpl and shared by all its calls.
     */
    private val service = MovieNetwork.create(ZnqsyService::class.java)

    /**
     * Each wrapper pairs one Retrofit call with subscribe; the caller builds the request object.
     */
    fun bannerlist(disposable: CompositeDisposable, request: GetBannerListRequest, observer: MovieBeanObserver<List<BannerListBean>>) =
        subscribe(disposable, service.bannerlist(request), observer)

    fun getUinfo(disposable: CompositeDisposable, request: GetUinfoRequest, observer: MovieBeanObserver<User>) =
        subscribe(disposable, service.getUinfo(request), observer)

    fun facebookLogin(disposable: CompositeDisposable, request: FacebookLoginRequest, observer: MovieBeanObserver<LoginBean>) =
        subscribe(disposable, service.facebookLogin(request), observer)

    fun logout(disposable: CompositeDisposable, request: LogoutRequest, observer: MovieBeanObserver<ResponseSuccessBean>) =
        subscribe(disposable, service.logout(request), observer)

    fun pricelist(disposable: CompositeDisposable, observer: MovieBeanObserver<PricelistInfoBean>) =
        subscribe(disposable, service.pricelist(), observer)

    fun checkPay(disposable: CompositeDisposable, request: CheckPayRequest, observer: MovieBeanObserver<CheckPayStatusBean>) =
        subscribe(disposable, service.checkPay(request), observer)

    fun loadconf(disposable: CompositeDisposable, observer: MovieBeanObserver<LoadconfBean>) =
        subscribe(disposable, service.loadconf(), observer)

    /**
     * Subscription happens here, so each call starts as soon as its wrapper is called.
     * subscribeOn(io) runs the network work off the main thread, and observeOn(main) lets the
     * observer touch views. subscribeWith returns the observer itself, which goes into the
     * caller's CompositeDisposable. Clearing or disposing that composite cancels the call.
     */
    private fun <T> subscribe(disposable: CompositeDisposable, observable: Observable<MovieBaseResponse<T>>, observer: MovieBeanObserver<T>) {
        disposable.add(
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer)
        )
    }
}
