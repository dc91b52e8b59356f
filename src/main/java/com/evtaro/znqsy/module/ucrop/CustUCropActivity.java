/*
 * The caller's uCrop options arrive as intent extras, as CustUCrop puts them. setupView applies
 * the gesture, freestyle and circle options, then loads the input picture together with its output
 * URI. The done button calls crop, which writes the framed area and answers through uCrop's
 * callback. A load or crop failure goes to finishWithError, which answers UCrop.RESULT_ERROR
 * carrying the throwable.
 */
package com.evtaro.znqsy.module.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.evtaro.znqsy.R;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;

/**
 * The crop screen, on uCrop's crop view: the picture under a crop frame that the user moves and
 * sizes; done writes the crop to the output URI in the requested format and answers RESULT_OK
 * with it. Back answers RESULT_CANCELED.
 */
public class CustUCropActivity extends BaseActivityTemp<PresenterTemplate> {

    /**
     * Compression quality, 0 to 100, used when the caller set none; the format likewise falls back
     * to JPEG.
     */
    private static final int DEFAULT_QUALITY = 90;
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cust_ucrop;
    }

    @Override
    protected void findViews() {
        ((TextView) findViewById(R.id.common_title)).setText(R.string.text_image_crop);
        UCropView uCropView = findViewById(R.id.ucrop_view);
        cropImageView = uCropView.getCropImageView();
        overlayView = uCropView.getOverlayView();
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.common_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_crop_done).setOnClickListener(v -> crop());
    }

    @Override
    protected void setupView() {
        Intent intent = getIntent();
        int[] gestures = intent.getIntArrayExtra(UCrop.Options.EXTRA_ALLOWED_GESTURES);
        // Only the first allowed gesture decides, and it is ALL when no options were given. ALL
        // enables scaling and rotation, SCALE or ROTATE enables just that one, and any other value
        // enables neither.
        int gesture = gestures != null ? gestures[0] : UCropActivity.ALL;
        cropImageView.setScaleEnabled(gesture == UCropActivity.ALL || gesture == UCropActivity.SCALE);
        cropImageView.setRotateEnabled(gesture == UCropActivity.ALL || gesture == UCropActivity.ROTATE);
        // Both overlay flags stay off when the caller passed no options.
        overlayView.setFreestyleCropEnabled(intent.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, false));
        overlayView.setCircleDimmedLayer(intent.getBooleanExtra(UCrop.Options.EXTRA_CIRCLE_DIMMED_LAYER, false));
        try {
            // The output URI goes in with the input because cropAndSaveImage later writes the crop
            // to it.
            cropImageView.setImageUri(intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI), intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private void crop() {
        String format = getIntent().getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        // The format extra holds an enum name such as PNG, which valueOf turns back into the
        // format.
        cropImageView.cropAndSaveImage(format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.JPEG,
                getIntent().getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, DEFAULT_QUALITY),
                new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
                        // The URI sits under EXTRA_OUTPUT_URI, the key that CustUCrop.getOutput
                        // reads.
                        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, resultUri));
                        finish();
                    }

                    @Override
                    public void onCropFailure(Throwable t) {
                        finishWithError(t);
                    }
                });
    }

    private void finishWithError(Throwable t) {
        // The throwable travels in EXTRA_ERROR, so the caller can read it with UCrop.getError.
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, t));
        finish();
    }
}
