package com.evtaro.znqsy.service.znqsy.response

import android.view.View

/**
 * A banner from the server; view is set instead for one that the app shows itself (an ad).
 */
class BannerListBean(
    var title: String? = null,
    var imgurl: String? = null,
    var link: String? = null
) {
    @Transient
    var view: View? = null
}
