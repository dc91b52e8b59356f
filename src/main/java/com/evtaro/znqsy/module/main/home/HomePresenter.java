/*
 * Home-screen presenter that loads the banner list into the shared datas list and pre-checks
 * picked images and videos before opening an editor screen. Each of the four media methods does
 * its work on the io scheduler and handles the result on the main thread. Each one shows a loading
 * dialog after subscribing, hides it in onNext or onError, and adds its observer to
 * mCompositeDisposable. checkWatermarkImage chains into rotateImage. rotateImage writes an upright
 * JPEG copy to the external cache and hands that path and the request code to the screen chosen by
 * the code.
 */
package com.evtaro.znqsy.module.main.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.add.IMGEditActivity;
import com.evtaro.znqsy.module.image.flip.FlipActivity;
import com.evtaro.znqsy.module.image.merge.MergeImageActivity;
import com.evtaro.znqsy.module.image.ninelattice.NineLatticeActivity;
import com.evtaro.znqsy.module.image.remove.ImageRMActivity;
import com.evtaro.znqsy.module.video.add.VideoAddWMActivity;
import com.evtaro.znqsy.module.video.remove.VideoRmWMActivity;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.GetBannerListRequest;
import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.evtaro.znqsy.utils.VideoUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends AbstractPresenter<HomeFragmentView> {

  /**
   * Shared by getBannerList, which replaces the contents, and addBannerTo, which appends; the same
   * list instance is passed to view.updateBanner each time.
   */
  public List<BannerListBean> datas = new ArrayList<>();

  public HomePresenter(HomeFragmentView view) {
    super(view);
  }

  public void getBannerList() {
    ZnqsyServiceImpl znqsyService = new ZnqsyServiceImpl();
    znqsyService.bannerlist(mCompositeDisposable, new GetBannerListRequest(),
        new MovieBeanObserver<List<BannerListBean>>() {

          @Override
          public void onBusinessSuccess(MovieBaseResponse<List<BannerListBean>> response,
              List<BannerListBean> bannerListBeans) {
            super.onBusinessSuccess(response, bannerListBeans);

            // Clearing first makes the list mirror the latest response, so an entry added earlier
            // through addBannerTo is dropped at this point.
            datas.clear();
            datas.addAll(bannerListBeans);
            view.updateBanner(datas);
            Log.d("TAG-yyy", "getBannerList onBusinessSuccess showAd:"+LoadconfUtils.showAd(view.getCurrentActivity()));
            // The banner ad is requested only after banner data has arrived, and only when
            // LoadconfUtils.showAd is true for the current activity.
            if(LoadconfUtils.showAd(view.getCurrentActivity())){
              view.loadBannerAd();
            }
          }

          @Override
          public void onError(Throwable e) {
            Log.d("TAG-yyy", "getBannerList onError:"+e.getMessage());
            super.onError(e);
            // On failure datas is left as it was and the view switches to its default view.
            view.showDefaultView();
          }
        });

  }

  /**
   * Wraps a view in a bean so it becomes an extra banner page after the existing entries; calling
   * it twice adds two pages.
   */
  public void addBannerTo(View targetView) {
    BannerListBean bannerListBean = new BannerListBean();
    bannerListBean.setView(targetView);
    datas.add(bannerListBean);
    view.updateBanner(datas);
  }

  public void rotateImage(Object target, int requestCode) {
    // Receives the saved file path paired with the caller's request code, on the main thread.
    DisposableObserver disposableObserver = new DisposableObserver<Pair<String, Integer>>() {
      @Override
      public void onComplete() {}

      @Override
      public void onError(Throwable e) {
        view.hideLoadingDialog();
      }

      @Override
      public void onNext(Pair<String, Integer> pair) {

        // The dialog is closed before any screen is started, including for codes that match no
        // case.
        view.hideLoadingDialog();

        // Only the nine grid, remove, add and flip request codes open a screen. Any other code just
        // closes the dialog.
        switch (pair.second) {
          case HomeFragment.REQUEST_CODE_NINELATTICE:
            NineLatticeActivity.start(view.getCurrentActivity(), pair.first);
            break;
          case HomeFragment.REQUEST_CODE_PICTUREREMOVE:
            ImageRMActivity.start(view.getCurrentActivity(), pair.first);
            break;
          case HomeFragment.REQUEST_CODE_PICTUREADD:
            IMGEditActivity.start(view.getCurrentActivity(), pair.first);
            break;
          case HomeFragment.REQUEST_CODE_FLIP:
            FlipActivity.start(view.getCurrentActivity(), pair.first);
            break;
        }

      }
    };

    // A Bitmap target (the photo picker's) is recycled once it is saved, so the caller must not
    // draw or reuse it afterwards. Exceptions end the stream in onError, which hides the dialog,
    // without emitting a path.
    Observable.create(emitter -> {

      try {
        Bitmap bitmapDecode;
        Bitmap bitmap;
        // The photo picker (API 33 on) hands a Bitmap, the album a file path
        if (!(target instanceof String)) {
          // If target is not a Bitmap, the cast fails, bitmap becomes null and the null check
          // below ends the stream with onError.
          try {
            bitmap = (Bitmap) target;
            Log.d("PhotoPicker", "Selected URI bitmap=: " + bitmap);
          } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
          }
          bitmapDecode = null;
        } else {
          String fileTarget = (String)target;
          if (!new File(fileTarget).exists()) {
            ToastUtil.showMessage(view.getCurrentActivity()
                .getString(R.string.text_file_parsing_error));
            // A missing file shows a toast and fails the stream, so the observer hides the dialog
            // and no screen opens.
            emitter.onError(new Exception(""));
            return;
          }

          // Decoding is capped at calculateMaxBitmapSize in both width and height, then the degree
          // from readPictureDegree is applied with a Matrix; for example 90 turns a 4000x3000
          // decode into a 3000x4000 bitmap.
          int degree = BitmapUtils.readPictureDegree(fileTarget);
          bitmapDecode = BitmapUtils.getImageCompress(fileTarget,
              BitmapUtils.calculateMaxBitmapSize(view.getCurrentActivity()),
              BitmapUtils.calculateMaxBitmapSize(view.getCurrentActivity()));
          Matrix matrix = new Matrix();
          matrix.postRotate(degree);
          bitmap = Bitmap.createBitmap(bitmapDecode, 0, 0, bitmapDecode.getWidth(),
              bitmapDecode.getHeight(), matrix, true);
        }

        // A Bitmap that could not be decoded (null) ends here in onError, so no editor is started.
        if (bitmap == null) {
          emitter.onError(new Exception(""));
          return;
        }

        // The copy goes into the external cache directory under a name built from the current time
        // in milliseconds.
        String targetPath = view.getCurrentActivity().getExternalCacheDir().getAbsolutePath()
            + File.separator + System.currentTimeMillis() + ".jpg";

        BitmapUtils.saveBitmapJPEG(bitmap, targetPath);

        // Both bitmaps are recycled only after the JPEG has been written. With degree 0,
        // createBitmap may return bitmapDecode itself, so the isRecycled check on bitmap keeps the
        // same object from being recycled twice.
        if (bitmapDecode != null && !bitmapDecode.isRecycled()) {
          bitmapDecode.recycle();
        }

        if (!bitmap.isRecycled()) {
          bitmap.recycle();
        }

        // A path is emitted only after the save has finished, so the next screen opens a complete
        // file.
        emitter.onNext(new Pair<>(targetPath, requestCode));

      } catch (Exception e) {
        e.printStackTrace();
        emitter.onError(e);
      }
      emitter.onComplete();
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(disposableObserver);
    // Registering the observer lets the presenter's composite dispose it, which stops a late
    // result from opening a screen.
    mCompositeDisposable.add(disposableObserver);
    // Results are posted to the main thread, so when this runs on the main thread the observer's
    // hide cannot run before this show.
    view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
  }

  /**
   * Opens MergeImageActivity with the whole list only if none of the files is a long picture; an
   * empty list passes the check and is handed over as is.
   */
  public void checkMergeImages(List<String> files) {
    DisposableObserver disposableObserver = new DisposableObserver<Boolean>() {
      @Override
      public void onComplete() {}

      @Override
      public void onError(Throwable e) {
        view.hideLoadingDialog();
        ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.text_picture_parsing_error));
      }

      @Override
      public void onNext(Boolean longImgExists) {
        view.hideLoadingDialog();
        Activity currentActivity = view.getCurrentActivity();
        if (longImgExists) {
          Toast.makeText(currentActivity,
              currentActivity.getString(R.string.text_selected_picture_long_error),
              Toast.LENGTH_SHORT).show();
        } else {
          MergeImageActivity.start(currentActivity, files);
        }
      }
    };

    Observable.create(emitter -> {
      boolean exception = false;
      boolean longImgExists = false;
      try {
        // The scan stops at the first long picture, since one is enough to reject the whole
        // selection.
        for (String file : files) {
          if (BitmapUtils.isLongPicture(file)) {
            longImgExists = true;
            break;
          }
        }
      } catch (Throwable throwable) {
        // Any Throwable from the check is reported as onError, which shows the picture parsing
        // error toast instead of the long-picture toast.
        exception = true;
      }

      if (!exception) {
        emitter.onNext(longImgExists);
      } else {
        emitter.onError(new IllegalArgumentException(""));
      }

      emitter.onComplete();
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(disposableObserver);
    mCompositeDisposable.add(disposableObserver);
    view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
  }

  /**
   * file is passed on unchanged as rotateImage's target and type as its request code, so type
   * decides which editor opens.
   */
  public void checkWatermarkImage(Object file, int type) {
    DisposableObserver disposableObserver = new DisposableObserver<Boolean>() {
      @Override
      public void onComplete() {}

      @Override
      public void onError(Throwable e) {
        view.hideLoadingDialog();
        ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.text_picture_parsing_error));
      }

      @Override
      public void onNext(Boolean longImgExists) {
        view.hideLoadingDialog();
        Activity currentActivity = view.getCurrentActivity();
        if (longImgExists) {
          Toast.makeText(currentActivity,
              currentActivity.getString(R.string.text_selected_picture_long_error),
              Toast.LENGTH_SHORT).show();
        } else {
          rotateImage(file, type);
        }
      }
    };

    Observable.create(emitter -> {
      boolean exception = false;
      boolean longImgExists = false;
      try {
        // From API 33 on the image is a Bitmap and is not checked for length
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
          // Below API 33 file is cast to String; if it is not a String, the cast throws and the
          // catch turns that into the parsing error path.
          if (BitmapUtils.isLongPicture((String) file)) {
            longImgExists = true;
          }
        }
      } catch (Throwable throwable) {
        exception = true;
      }

      if (!exception) {
        emitter.onNext(longImgExists);
      } else {
        emitter.onError(new IllegalArgumentException(""));
      }

      emitter.onComplete();
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(disposableObserver);
    mCompositeDisposable.add(disposableObserver);
    view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
  }

  /**
   * The path is passed through only when VideoUtils.isMaxVideo is false, and type then selects the
   * remove or add screen.
   */
  public void checkWatermarkVideo(String file, int type) {
    DisposableObserver disposableObserver = new DisposableObserver<Pair<String, Integer>>() {
      @Override
      public void onComplete() {}

      @Override
      public void onError(Throwable e) {
        view.hideLoadingDialog();
        Toast.makeText(view.getCurrentActivity(), view.getCurrentActivity().getString(R.string.text_video_resolution_large), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onNext(Pair<String, Integer> pair) {
        view.hideLoadingDialog();
        // Only the video remove and add request codes start a screen.
        switch (pair.second) {
          case HomeFragment.REQUEST_CODE_VIDEOREMOVE:
            VideoRmWMActivity.start(view.getCurrentActivity(), pair.first);
            break;
          case HomeFragment.REQUEST_CODE_VIDEOADD:
            VideoAddWMActivity.start(view.getCurrentActivity(), pair.first);
            break;
        }
      }
    };

    Observable.create(emitter -> {
      try {
        if (!VideoUtils.isMaxVideo(file)) {
          emitter.onNext(new Pair<>(file, type));
        } else {
          // A video that is too large and a check that throws both reach onError, so both show the
          // same resolution-too-large toast.
          emitter.onError(new IllegalArgumentException(""));
        }
      } catch (Throwable throwable) {
        emitter.onError(new IllegalArgumentException(""));
      }

      emitter.onComplete();
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(disposableObserver);
    mCompositeDisposable.add(disposableObserver);
    view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
  }

}
