/*
 * Sends named events, with or without a Bundle of parameters, to Facebook app events; each call
 * builds a new AppEventsLogger from the given context.
 */
package com.evtaro.znqsy.component

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger

class StatisticsManager {
    companion object {
        /**
         * 参数随意
         */
        fun statistics(context: Context, eventId: String) {
            AppEventsLogger.newLogger(context).logEvent(eventId)
        }

        fun statisticsBundle(context: Context,eventId: String,bundle: Bundle) {
            AppEventsLogger.newLogger(context).logEvent(eventId,bundle)
        }
    }
}
