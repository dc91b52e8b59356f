package com.evtaro.znqsy.module.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

/**
 * Starts the app's crop screen (CustUCropActivity) with uCrop's options, and reads its answer.
 */
public class CustUCrop {

    private final Intent intent = new Intent();

    public static CustUCrop of(Uri source, Uri destination) {
        CustUCrop crop = new CustUCrop();
        crop.intent.putExtra(UCrop.EXTRA_INPUT_URI, source);
        crop.intent.putExtra(UCrop.EXTRA_OUTPUT_URI, destination);
        return crop;
    }

    /**
     * @param circleCrop dim the picture outside a circle rather than outside the crop rectangle
     */
    public CustUCrop withOptions(UCrop.Options options, boolean circleCrop) {
        options.setCircleDimmedLayer(circleCrop);
        intent.putExtras(options.getOptionBundle());
        return this;
    }

    public void start(Activity activity, int requestCode) {
        intent.setClass(activity, CustUCropActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
    }
}
