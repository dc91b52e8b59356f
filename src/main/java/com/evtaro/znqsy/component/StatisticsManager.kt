package com.evtaro.znqsy.component

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger

class StatisticsManager {
    companion object {
        /**
         * 参数随意
         */
        fun statistics(mContext: Context, eventId: String) {
            // Creates a new AppEventsLogger per call and relies on FacebookSdk being initialised
            // in App.
            val logger = AppEventsLogger.newLogger(mContext)
            logger.logEvent(eventId)
        }

        fun statisticsBundle(mContext: Context,eventId: String,bundle: Bundle) {
            val logger = AppEventsLogger.newLogger(mContext)
            logger.logEvent(eventId,bundle)
        }
    }
}
