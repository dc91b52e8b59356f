/*
 * Sets up the application process at startup. attachBaseContext installs MultiDex before onCreate
 * runs. onCreate then calls initThirdPart before initComponent, so crash reporting, activity
 * lifecycle callbacks, toasts, the movie network layer and ads are ready before Router registers
 * the three component applications. Crash upload is turned on only for the main process, which is
 * found by reading this process's name from /proc.
 */
package com.evtaro.googleplay.app

import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils
import androidx.multidex.MultiDex
import com.facebook.FacebookSdk
import com.syvovan.commonmodel.component.ModelApplication
import com.syvovan.commonmodel.manager.activity.ActivityManager
import com.syvovan.commonmodel.network.movie.MovieNetwork
import com.evtaro.znqsy.BuildConfig
import com.evtaro.znqsy.app.SyncServer
import com.evtaro.znqsy.component.AppApplication
import com.evtaro.znqsy.utils.AppChannel
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.componentservice.route.Router
import com.seldarel.web.component.WebApplication
import com.tencent.bugly.crashreport.CrashReport
import com.zk.libthirdsdk.ads.ZkAdsManager
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        initThirdPart()
        initComponent()
    }

    private fun initComponent() {
        //注册组件实现
        Router.getInstance().registerComponent(this, AppApplication.getApplication())
        Router.getInstance().registerComponent(this, WebApplication.getApplication())
        Router.getInstance().registerComponent(this, ModelApplication.getApplication())
    }

    private fun initThirdPart() {
        val context: Context = applicationContext
        val packageName = context.packageName
        val processName: String? = getProcessName(Process.myPid())
        val strategy = CrashReport.UserStrategy(context)
        // Upload is on when the name equals the package name, or when it could not be read (null);
        // a secondary process named like "package:remote" gets false.
        strategy.setUploadProcess(processName == null || processName == packageName)
        CrashReport.initCrashReport(context, BuildConfig.BUGLY_APP_ID, false, strategy)
        //activity 管理
        registerActivityLifecycleCallbacks(ActivityManager())
        // SyncServer also receives every activity lifecycle event, alongside ActivityManager.
        registerActivityLifecycleCallbacks(SyncServer.getInstance())
        ToastUtil.init(this)
        MovieNetwork.init(this, object : MovieNetwork.OnMovieNetWorkListener {
            override fun onNetworkError(e: Throwable?) {
            }

            override fun onTokenOutTime() {
                // Only token expiry reaches the user, as a toast; network and intercept errors are
                // ignored here.
                ToastUtil.showMessage("登录信息已过期，请重新登录")
            }

            override fun onInterceptError() {
            }
        })
        initAdsManager()
    }

    fun initAdsManager() {
        FacebookSdk.sdkInitialize(this)
        ZkAdsManager.getInstance().initAds(this, this)
    }

    private fun isDeveloperDevice(): Boolean {
        return "dev" == AppChannel.getChannelName(this)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so the secondary dex files are loaded before any
        // startup code uses their classes.
        MultiDex.install(base)
    }

    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName: String = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        } finally {
            // The reader is closed whether or not reading failed; a failed close is only printed
            // and does not change the returned name.
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
    }
}
