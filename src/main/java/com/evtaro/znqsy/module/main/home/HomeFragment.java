/*
 * Home screen that sends each feature tile to a media picker and passes the chosen file, path or
 * bitmap to HomePresenter. On Android 13 (TIRAMISU) and later, the watermark and merge tiles use
 * the system photo picker launchers registered in findViews. Older versions, plus the crop, flip
 * and separation tiles, use the EasyPhotos album started with a request code, and its results come
 * back through onActivityResult. The shared request_code field carries which tile opened the
 * single-item picker into that picker's callback. Ads are skipped for a logged-in VIP user; a
 * failed native ad load is retried on the next onResume through nativeLoadFailed.
 */
package com.evtaro.znqsy.module.main.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.nativead.api.ATNativeAdView;
import com.blankj.utilcode.util.ObjectUtils;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.PuzzleCallback;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.component.StatisticsManager;
import com.evtaro.znqsy.module.main.MainActivity;
import com.evtaro.znqsy.module.ucrop.CustUCrop;
import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.GlideEngine;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.file.FileUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zk.libthirdsdk.ads.ZkAdListener;
import com.zk.libthirdsdk.ads.ZkAdsManager;
import com.zk.libthirdsdk.utils.LogEx;
import com.zk.libthirdsdk.utils.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragmentTemp implements HomeFragmentView, View.OnClickListener {

    /**
     * Request codes passed to EasyPhotos or CustUCrop and matched again in onActivityResult; the
     * system picker path stores them in request_code instead. The values must stay distinct
     * because one switch dispatches on them.
     */
    public static final int REQUEST_CODE_CROP = 8;
    public static final int REQUEST_CODE_FLIP = 7;
    public static final int REQUEST_CODE_NINELATTICE = 6;
    public static final int REQUEST_CODE_PICTUREADD = 3;
    public static final int REQUEST_CODE_PICTUREREMOVE = 4;
    public static final int REQUEST_CODE_RECYCLERIMG = 5;
    public static final int REQUEST_CODE_UCROP = 9;
    public static final int REQUEST_CODE_VIDEOADD = 1;
    public static final int REQUEST_CODE_VIDEOREMOVE = 2;

    private HomePresenter presenter;

    private TextView videoAddWatermark, videoRemoveWatermark, pictureAddWatermark, pictureRemoveWatermark;
    private TextView imageMerge;
    private ImageView imageSeparation;
    private ImageView imageFlip;
    private ImageView imgDefault;
    private ImageView imageCrop;
    /**
     * Set in onAttach and used to register launchers, open pickers and read strings for toasts.
     */
    private MainActivity activity;

    /**
     * Launcher for the single-item system picker; its callback decides between the video and image
     * handling purely from request_code.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;
    /**
     * Written just before pickMedia.launch and read in its callback. While it still holds the
     * default 0, a result matches no branch and is dropped without any handling.
     */
    private int request_code;

    /**
     * Holds only the latest puzzle result: each PuzzleCallback clears it and then adds exactly one
     * Photo.
     */
    ArrayList<Photo> selectedPhotoList = new ArrayList<>();

    /**
     * Launcher for the system picker in multi-select mode, capped at 9 items to match the album's
     * setCount(9) on older versions.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> pickMultipleMedia;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ATNativeAdView adContainer;
    private RelativeLayout layoutBanner;
    /**
     * Boxed flag updated by the native ad listener; onResume reads it to decide on a retry, and
     * the false initial value keeps the unboxing from failing before any ad result.
     */
    private Boolean nativeLoadFailed = false;

    @Override
    public void showDefaultView() {

    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast means the fragment can only be attached to a MainActivity; any other host
        // throws ClassCastException here.
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated into the base class's view field, which findViews reads for every
        // lookup, so inflation must happen before findViews runs.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        imitateStatusBar();
        return view;
    }


    @Override
    protected PresenterTemplate createPresenter() {
        // A typed reference is kept because the callbacks below call HomePresenter-specific
        // methods that the base PresenterTemplate type does not expose.
        presenter = new HomePresenter(this);
        return presenter;
    }

    @Override
    protected void findViews() {
        imgDefault = view.findViewById(R.id.img_default);
        videoAddWatermark = view.findViewById(R.id.video_add_watermark);
        videoRemoveWatermark = view.findViewById(R.id.video_remove_watermark);
        pictureAddWatermark = view.findViewById(R.id.picture_add_watermark);
        pictureRemoveWatermark = view.findViewById(R.id.picture_remove_watermark);
        imageMerge = view.findViewById(R.id.image_merge);


        adContainer = view.findViewById(R.id.adContainer);
        videoAddWatermark.setOnClickListener(this);
        videoRemoveWatermark.setOnClickListener(this);
        pictureAddWatermark.setOnClickListener(this);
        pictureRemoveWatermark.setOnClickListener(this);
        imageMerge.setOnClickListener(this);
        imageSeparation = view.findViewById(R.id.image_separation);
        imageSeparation.setOnClickListener(this);
        imageFlip = view.findViewById(R.id.image_flip);
        imageFlip.setOnClickListener(this);
        imageCrop = view.findViewById(R.id.image_crop);
        imageCrop.setOnClickListener(this);
        // Images are decoded into a Bitmap with ImageDecoder on API 28 and above. A decode error
        // is printed and leaves bitmap null, which is still passed on to checkWatermarkImage.
        // pickMedia is launched only inside TIRAMISU branches, so in practice the P check passes.
        pickMedia = activity.registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
            if (uri != null) {
                Log.d("PhotoPicker", "Selected URI.path=: " + uri.getPath());
                Bitmap bitmap = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (request_code == REQUEST_CODE_PICTUREADD ||
                            request_code == REQUEST_CODE_PICTUREREMOVE) {
                        ImageDecoder.Source source = ImageDecoder.createSource(activity.getContentResolver(), uri);
                        Log.d("PhotoPicker", "Selected URI source=: " + source);
                        try {
                            bitmap = ImageDecoder.decodeBitmap(source);
                            Log.d("PhotoPicker", "Selected URI bitmap=: " + bitmap);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
                // Videos need a file path, not a bitmap, so the Uri is queried through the
                // ContentResolver and the MediaStore DATA column is read from the first row. A
                // missing column throws inside the try and is only printed.
                if (request_code == REQUEST_CODE_VIDEOADD || request_code == REQUEST_CODE_VIDEOREMOVE) {
                    try {
                        ContentResolver resolver = activity.getContentResolver();
                        Cursor cursor = resolver.query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                            presenter.checkWatermarkVideo(cursor.getString(columnIndex), request_code);
                            Log.d("PhotoPicker", "Selected URI video.data=: " + cursor.getString(columnIndex));
                        }
                        if (null != cursor) {
                            cursor.close();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                } else if (request_code == REQUEST_CODE_PICTUREADD || request_code == REQUEST_CODE_PICTUREREMOVE) {
                    presenter.checkWatermarkImage(bitmap, request_code);
                }
            } else {
                Log.d("PhotoPicker", "No media selected");
            }
        });

        // Each chosen Uri is wrapped in a Photo that has only its uri set, and the whole list goes
        // to the EasyPhotos puzzle editor. An empty list means the user closed the picker, and it
        // is only logged.
        pickMultipleMedia = activity.registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(9), list -> {
            // Callback is invoked after the user selects media items or closes the
            // photo picker.
            if (!list.isEmpty()) {
                Log.d("PhotoPicker", "Number of items selected: " + list.size());


                // Save directory for the puzzle output, with a trailing separator appended; the
                // editor also receives the "funbox" name prefix.
                String filePath = FileUtils.getImageSaveFilePath() + File.separator;


                LogEx.getInstance().d("TAG", "===  filePath=" + filePath);
                ArrayList<Photo> photos = new ArrayList<>();
                for (Uri uri : list) {
                    Photo photo = new Photo();
                    photo.uri = uri;
                    photos.add(photo);
                }

                EasyPhotos.startPuzzleWithPhotos(activity, photos,
                        filePath, "funbox",
                        false, GlideEngine.getInstance(), new PuzzleCallback() {
                            @Override
                            public void onResult(Photo photo) {
                                // Clearing first keeps selectedPhotoList at a single entry, the
                                // most recent puzzle result.
                                selectedPhotoList.clear();
                                selectedPhotoList.add(photo);
                            }
                        });

            } else {
                Log.d("PhotoPicker", "No media selected");
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        LogEx.getInstance().d("HomeFragment", "onResume nativeLoadFailed=" + nativeLoadFailed);
        if (nativeLoadFailed) {
            loadScreenAd();
        }
    }

    @Override
    protected void setupViews() {
        // Order: request the banner list from the presenter, show the native ad in adContainer,
        // then schedule the delayed interstitial preload.
        if (presenter != null) {
            presenter.getBannerList();
        }

        loadScreenAd();

        initInterstitialAd();

    }


    @Override
    protected void setListeners() {

    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Single-photo album; the REQUEST_CODE_CROP result opens the UCrop editor on the
            // chosen photo.
            case R.id.image_crop:
                EasyPhotos.createAlbum(activity, false,
                                GlideEngine.getInstance())
                        .setCount(1)
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .start(REQUEST_CODE_CROP);
                break;
            // Single-photo album; the result path goes to checkWatermarkImage with
            // REQUEST_CODE_FLIP so the presenter can tell the feature apart.
            case R.id.image_flip:
                EasyPhotos.createAlbum(activity, false,
                                GlideEngine.getInstance())
                        .setCount(1)
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .start(REQUEST_CODE_FLIP);
                break;
            case R.id.image_merge:

                // Both branches end in the same puzzle editor: the system multi-picker on API 33
                // and later, otherwise an EasyPhotos album of up to 9 photos. The album branch
                // takes a SelectCallback instead of a request code, so this tile never reaches
                // onActivityResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pickMultipleMedia.launch(new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                            .build());
                } else {
                    EasyPhotos.createAlbum(activity, false,
                            GlideEngine.getInstance())
                            .setCount(9)
                            .setPuzzleMenu(false)
                            .setCleanMenu(false)
                            .setFileProviderAuthority("com.evtaro.znqsy.fileprovider")
                            .start(new SelectCallback() {
                                @Override
                                public void onResult(ArrayList<Photo> photos, boolean isOriginal) {

                                    String filePath = FileUtils.getImageSaveFilePath() + File.separator;


                                    LogEx.getInstance().d("TAG", "===  filePath=" + filePath);
                                    EasyPhotos.startPuzzleWithPhotos(activity, photos,
                                            filePath, "funbox",
                                            false, GlideEngine.getInstance(), new PuzzleCallback() {
                                                @Override
                                                public void onResult(Photo photo) {
                                                    selectedPhotoList.clear();
                                                    selectedPhotoList.add(photo);
                                                }
                                            });
                                }
                            });
                }

                StatisticsManager.Companion.statistics(activity, "appvideo_wm_33");
                loadInterstitialAd();

                break;
            // Single-photo album whose result is routed, like flip, to checkWatermarkImage, here
            // under REQUEST_CODE_NINELATTICE.
            case R.id.image_separation:
                EasyPhotos.createAlbum(activity, false,
                                GlideEngine.getInstance())
                        .setCount(1)
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .start(REQUEST_CODE_NINELATTICE);

                break;
            case R.id.video_add_watermark:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // It must be assigned before launch() because the pickMedia callback branches
                    // on it.
                    request_code = REQUEST_CODE_VIDEOADD;
                    pickMedia.launch(new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                            .build());
                } else {
                    // Below API 33 the album is filtered to videos and started with a request
                    // code, so the path arrives through onActivityResult rather than the pickMedia
                    // callback.
                    EasyPhotos.createAlbum(activity, true, GlideEngine.getInstance())
                            .setCount(1)
                            .filter("video")  //过滤只显示图片或视频
                            .setPuzzleMenu(false)
                            .setCleanMenu(false)      //按需求开关功能
                            .start(REQUEST_CODE_VIDEOADD);
                }


                StatisticsManager.Companion.statistics(activity, "appvideo_wm_08");
                loadInterstitialAd();

                break;
            case R.id.video_remove_watermark:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Both video tiles share the VideoOnly picker, so request_code is the only
                    // thing that separates add from remove in the callback.
                    request_code = REQUEST_CODE_VIDEOREMOVE;
                    pickMedia.launch(new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                            .build());
                } else {
                    EasyPhotos.createAlbum(activity, true, GlideEngine.getInstance())
                            .setCount(1)
                            .filter("video")  //过滤只显示图片或视频
                            .setPuzzleMenu(false)
                            .setCleanMenu(false)      //按需求开关功能
                            .start(REQUEST_CODE_VIDEOREMOVE);
                }

                StatisticsManager.Companion.statistics(activity, "appvideo_wm_04");
                loadInterstitialAd();

                break;
            // Unlike the video tiles, the picture tiles record no statistics event; they only load
            // the interstitial.
            case R.id.picture_add_watermark:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // It selects the image-decoding branch in the pickMedia callback.
                    request_code = REQUEST_CODE_PICTUREADD;
                    pickMedia.launch(new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                            .build());
                } else {
                    EasyPhotos.createAlbum(activity, false,
                                    GlideEngine.getInstance())
                            .setCount(1)
                            .setPuzzleMenu(false)
                            .setCleanMenu(false)
                            .start(REQUEST_CODE_PICTUREADD);
                }


                loadInterstitialAd();
                break;
            case R.id.picture_remove_watermark:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    request_code = REQUEST_CODE_PICTUREREMOVE;
                    pickMedia.launch(new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                            .build());
                } else {
                    EasyPhotos.createAlbum(activity, false,
                                    GlideEngine.getInstance())
                            .setCount(1)
                            .setPuzzleMenu(false)
                            .setCleanMenu(false)
                            .start(REQUEST_CODE_PICTUREREMOVE);
                }

                loadInterstitialAd();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any non-OK result, including a cancelled picker, ends handling here before the extras
        // are read.
        if (resultCode != Activity.RESULT_OK) return;

        // EasyPhotos puts its selection under this extra key. Every case except crop reads only
        // the first element, so only one photo per result is used.
        ArrayList<Photo> resultPhotos = intent.getParcelableArrayListExtra("keyOfEasyPhotosResult");
        switch (requestCode) {
            // The album supplies Photo.path directly, so this path reaches the same presenter
            // method as the cursor-based DATA string from the system picker.
            case REQUEST_CODE_VIDEOADD:
            case REQUEST_CODE_VIDEOREMOVE:
                if (ObjectUtils.isNotEmpty(resultPhotos)) {
                    presenter.checkWatermarkVideo(resultPhotos.get(0).path, requestCode);
                }
                break;
            // These four codes share the path-based checkWatermarkImage. The system picker
            // callback instead passes a decoded Bitmap, and the presenter receives the request
            // code to choose the operation.
            case REQUEST_CODE_PICTUREADD:
            case REQUEST_CODE_PICTUREREMOVE:
            case REQUEST_CODE_NINELATTICE:
            case REQUEST_CODE_FLIP:
                if (ObjectUtils.isNotEmpty(resultPhotos)) {
                    presenter.checkWatermarkImage(resultPhotos.get(0).path, requestCode);
                }
                break;

            case REQUEST_CODE_CROP:
                // UCrop output settings: JPEG at quality 90 and a free-form crop frame. The three
                // gesture arguments cover the scale, rotate and aspect-ratio tabs in that order.
                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(90);
                options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
                options.setFreeStyleCropEnabled(true);
                // The destination is a new file in the external cache directory named after the
                // current time in milliseconds, so successive crops don't overwrite each other.
                // The editor returns under REQUEST_CODE_UCROP.
                String path = getCurrentActivity().getExternalCacheDir().getAbsolutePath() + File.separator +
                        System.currentTimeMillis() + ".png";

                CustUCrop.of(Uri.fromFile(new File(resultPhotos.get(0).path)), Uri.fromFile(new File(path)))
                        .withOptions(options, false)
                        .start(activity, REQUEST_CODE_UCROP);
                break;
            case REQUEST_CODE_UCROP:
                try {
                    Uri outputUri = CustUCrop.getOutput(intent);
                    // The cropped image is decoded from the output URI and saved again as a JPEG
                    // in the public save directory. Any failure here, such as a null output, an
                    // unreadable stream or a failed save, is caught and shown in a toast.
                    Bitmap bitmap;
                    try (InputStream in = activity.getContentResolver().openInputStream(outputUri)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    // The final copy goes to the public image save directory, again named by the
                    // current millisecond time, but with a .jpg extension.
                    String filePath = FileUtils.getImageSaveFilePath() + File.separator + System.currentTimeMillis() + ".jpg";
                    if (!BitmapUtils.saveBitmapJPEG(bitmap, filePath)) {
                        throw new IOException(filePath);
                    }
                    // The media scanner broadcast registers the new file so galleries can list it
                    // without waiting for a rescan.
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scannerIntent.setData(Uri.fromFile(new File(filePath)));
                    getCurrentActivity().sendBroadcast(scannerIntent);

                    ToastUtil.showLongMessage(String.format(activity.getString(R.string.save_title_toast), filePath));

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showMessage(activity.getString(R.string.text_save_failed));
                }
                break;
            case REQUEST_CODE_RECYCLERIMG:
                // Merging needs at least two images. For example, three selected photos give a
                // pathList of three paths that goes to checkMergeImages and records an event. A
                // single photo shows the merge error toast, and an empty or null list does
                // nothing.
                List<String> pathList = new ArrayList<>();
                if (ObjectUtils.isNotEmpty(resultPhotos)) {
                    if (resultPhotos.size() > 1) {
                        for (Photo photo : resultPhotos) {
                            pathList.add(photo.path);
                        }
                        presenter.checkMergeImages(pathList);

                        StatisticsManager.Companion.statistics(activity, "appvideo_wm_34");
                    } else {
                        ToastUtil.showMessage(getString(R.string.text_merge_error));
                    }
                }


                break;
            default:
                break;
        }

    }


    @Override
    public void updateBanner(List<BannerListBean> list) {

    }

    @Override
    public void loadBannerAd() {
        User user = UserManager.Companion.getInstance(getContext()).getUser();
        if (user != null && user.getIsvip() > 0 && UserManager.Companion.getInstance(activity).isLogin()) {
            return;
        }
    }

    /**
     * A user counts as VIP only when all three checks hold: a stored user, isvip above zero and a
     * logged-in state. A stored VIP flag with no login still gets ads. The same gate guards every
     * ad method below.
     */
    private void initInterstitialAd() {
        //判断是否是vip,如果是vip，就不允许看
        User user = UserManager.Companion.getInstance(getContext()).getUser();
        if (user != null && user.getIsvip() > 0 && UserManager.Companion.getInstance(activity).isLogin()) {
            return;
        }


        ThreadManager.executeOnMainThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 600
        );

        // Preloads an interstitial on the main thread 6000 ms (six seconds) after setupViews, so
        // it does not compete with the first screen load.
        ThreadManager.executeOnMainThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        ZkAdsManager.getInstance().loadInterstitialAd(activity, false, null);
                    }
                }, 6000
        );

    }

    private void showRewardedAd() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a native ad inside adContainer. The listener keeps nativeLoadFailed in step with the
     * last attempt: onAdLoaded clears it so onResume stops retrying, and onAdFailed sets it so the
     * next onResume calls this method again. For example, a failure, then a resume, then a success
     * leaves the flag false.
     */
    private void loadScreenAd() {

        //判断是否是vip,如果是vip，就不允许看
        User user = UserManager.Companion.getInstance(getContext()).getUser();
        if (user != null && user.getIsvip() > 0 && UserManager.Companion.getInstance(activity).isLogin()) {
            return;
        }

        ZkAdsManager.getInstance().showNativeAd(getCurrentActivity(), adContainer, false,
                null, new ZkAdListener() {
                    @Override
                    public void onAdLoaded() {
                        //原生广告加载成功
                        nativeLoadFailed = false;
                        LogEx.getInstance().d("HomeFragment", "原生广告加载成功");
                    }

                    @Override
                    public void onAdFailed(String error) {
                        nativeLoadFailed = true;
                        //不显示广告
                        LogEx.getInstance().e("HomeFragment", "不显示广告===原生广告加载失败, error:" + error);
                    }

                    @Override
                    public void onAdShow() {
                        //广告显示时回调
                    }

                    @Override
                    public void onAdClosed() {
                        //广告关闭时回调
                    }

                    @Override
                    public void onAdClicked() {
                        //广告时被点击时回调
                    }
                });

    }

    /**
     * Called from tile taps; it loads an interstitial for the current activity under the same VIP
     * gate.
     */
    private void loadInterstitialAd() {
        //判断是否是vip,如果是vip，就不允许看
        User user = UserManager.Companion.getInstance(getContext()).getUser();
        if (user != null && user.getIsvip() > 0 && UserManager.Companion.getInstance(activity).isLogin()) {
            return;
        }

        //加载插屏广告
        ZkAdsManager.getInstance().loadInterstitialAd(getCurrentActivity(),  null);

    }

}
