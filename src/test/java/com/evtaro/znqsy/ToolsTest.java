/*
 * Runs each Home tool from its button on pictures and videos made during the test, then checks the
 * saved output pixel by pixel. setUp accepts privacy and launches MainActivity. openTool clicks a
 * button, answers the album or the picker with a 160 x 80 grey picture that holds a black mark,
 * and follows the tool activity that opens. Saved results come back through Host.saved and are
 * compared with Host.near, so colours need only be close. Videos are recorded with JavaCV, served
 * by MediaStoreProvider under content URIs, and judged by the first frame of the saved file.
 */
package com.evtaro.znqsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.evtaro.znqsy.module.image.add.IMGEditActivity;
import com.evtaro.znqsy.module.image.flip.FlipActivity;
import com.evtaro.znqsy.module.image.merge.MergeImageActivity;
import com.evtaro.znqsy.module.image.ninelattice.NineLatticeActivity;
import com.evtaro.znqsy.module.image.remove.ImageRMActivity;
import com.evtaro.znqsy.module.main.MainActivity;
import com.evtaro.znqsy.module.main.home.HomeFragment;
import com.evtaro.znqsy.module.ucrop.CustUCropActivity;
import com.evtaro.znqsy.module.video.VideoToolActivity;
import com.evtaro.znqsy.module.video.add.VideoAddWMActivity;
import com.evtaro.znqsy.module.video.remove.VideoRmWMActivity;
import com.evtaro.znqsy.utils.VideoUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 9 to 16 from Home's buttons: each tool's saved picture or video, and HomePresenter's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Mid grey, distinct both from the white that written looks for and from the black mark.
     */
    private static final int GREY = Color.rgb(128, 128, 128);
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.server();
        SPUtil.set(Host.app(), "privacy_dialog", true);
        main = Host.launch(MainActivity.class);
    }

    /**
     * album chooses between Host.pickInAlbum and Host.answerPicker; each test passes the route
     * that its button uses.
     */
    private <T extends Activity> T openTool(int button, Class<T> tool, boolean album) throws Exception {
        main.findViewById(button).performClick();
        Uri picture = Host.picture("picked", 160, 80, GREY, Color.BLACK);
        if (album) {
            Host.pickInAlbum(main, picture);
        } else {
            Host.answerPicker(main, picture);
        }
        return Host.follow(tool);
    }

    /**
     * Fails unless the tool saved exactly one picture.
     */
    private static Bitmap onlySaved() {
        List<Bitmap> saved = Host.saved();
        assertEquals(1, saved.size());
        return saved.get(0);
    }

    /**
     * Some white of the watermark in the lower right quarter of a 160 x 80 picture.
     */
    private static boolean written(Bitmap picture) {
        // x 80 to 159 and y 40 to 79 are the lower right quarter of 160 x 80; the first near-white
        // pixel there returns true.
        for (int x = 80; x < 160; x++) {
            for (int y = 40; y < 80; y++) {
                if (Host.near(picture.getPixel(x, y), Color.WHITE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drags a rectangle around the picture's mark.
     */
    private static void mark(Activity tool) {
        ImageView picture = tool.findViewById(R.id.image_tool_picture);
        // Corners 16,8 and 64,32 in picture pixels enclose the mark, for example the black point
        // 30,15. mapPoints turns them into view coordinates through the displayed image matrix, so
        // the drag lands on the mark however the picture is scaled.
        float[] corners = {16, 8, 64, 32};
        picture.getImageMatrix().mapPoints(corners);
        long now = SystemClock.uptimeMillis();
        // A down at one corner and an up at the other, with no moves between, give the rectangle's
        // two ends.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, corners[0], corners[1], 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, corners[2], corners[3], 0));
    }

    @Test
    public void addWatermarkWritesTheTextInTheCorner() throws Exception {
        IMGEditActivity edit = openTool(R.id.picture_add_watermark, IMGEditActivity.class, false);
        edit.findViewById(R.id.btn_tool_save).performClick();
        Host.idle();
        // Saving with an empty watermark shows only the empty-text toast, and nothing is saved
        // yet.
        assertEquals(edit.getString(R.string.text_watermark_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_watermark)).setText("WM");
        edit.findViewById(R.id.btn_tool_save).performClick();
        Bitmap saved = onlySaved();
        assertTrue(written(saved));
        // 40,40 stays grey and 30,15 stays black, so the text changed only the corner.
        assertTrue(Host.near(saved.getPixel(40, 40), GREY));
        assertTrue(Host.near(saved.getPixel(30, 15), Color.BLACK));
    }

    @Test
    public void removeWatermarkFillsTheMarkedRectangle() throws Exception {
        ImageRMActivity remove = openTool(R.id.picture_remove_watermark, ImageRMActivity.class, false);
        mark(remove);
        // btn_tool_first applies the removal to the marked rectangle before saving.
        remove.findViewById(R.id.btn_tool_first).performClick();
        remove.findViewById(R.id.btn_tool_save).performClick();
        Bitmap saved = onlySaved();
        // 40,20 lies inside the marked rectangle and is now grey, like the untouched 100,60.
        assertTrue(Host.near(saved.getPixel(40, 20), GREY));
        assertTrue(Host.near(saved.getPixel(100, 60), GREY));
    }

    @Test
    public void flipMirrorsThePicture() throws Exception {
        FlipActivity flip = openTool(R.id.image_flip, FlipActivity.class, true);
        flip.findViewById(R.id.btn_tool_first).performClick();
        flip.findViewById(R.id.btn_tool_save).performClick();
        Bitmap saved = onlySaved();
        // A horizontal mirror of a 160-wide picture moves x 40 to 159 - 40 = 119, so the mark that
        // covered 40,20 now covers about 120,20, and 40,20 is grey.
        assertTrue(Host.near(saved.getPixel(120, 20), Color.BLACK));
        assertTrue(Host.near(saved.getPixel(40, 20), GREY));
    }

    @Test
    public void nineGridSavesNinePieces() throws Exception {
        NineLatticeActivity nine = openTool(R.id.image_separation, NineLatticeActivity.class, true);
        nine.findViewById(R.id.btn_tool_save).performClick();
        List<Bitmap> saved = Host.saved();
        assertEquals(9, saved.size());
        // A 3 x 3 grid with integer division: 160 / 3 = 53 wide and 80 / 3 = 26 high.
        assertEquals(53, saved.get(0).getWidth());
        assertEquals(26, saved.get(0).getHeight());
    }

    /**
     * Builds a picker result entry that holds only a path.
     */
    private static Photo photo(String path) {
        Photo photo = new Photo();
        photo.path = path;
        return photo;
    }

    /**
     * Calls HomeFragment's result handler directly with two photos, as the picker would return
     * them for the merge request code.
     */
    private void deliverMergeResult(String first, String second) {
        main.getHomeFragment().onActivityResult(HomeFragment.REQUEST_CODE_RECYCLERIMG, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, new ArrayList<>(List.of(photo(first), photo(second)))));
    }

    @Test
    public void mergeJoinsThePicturesTopToBottom() throws Exception {
        deliverMergeResult(Host.picture("top", 100, 50, Color.RED, Color.RED).getPath(),
                Host.picture("bottom", 50, 50, Color.BLUE, Color.BLUE).getPath());
        MergeImageActivity merge = Host.follow(MergeImageActivity.class);
        merge.findViewById(R.id.btn_tool_save).performClick();
        Bitmap saved = onlySaved();
        // A 100 x 50 top and a 50 x 50 bottom give 150 high, matching the bottom scaled to the 100
        // width: 50 + 100. 50,25 lies in the red top and 50,120 in the blue bottom.
        assertEquals(150, saved.getHeight());
        assertTrue(Host.near(saved.getPixel(50, 25), Color.RED));
        assertTrue(Host.near(saved.getPixel(50, 120), Color.BLUE));
    }

    @Test
    public void longMissingOrUnreadablePicturesAreRefused() throws Exception {
        // 20 x 100 is five times taller than wide; paired with a 20 x 20 picture, it brings the
        // long-picture error.
        deliverMergeResult(Host.picture("long", 20, 100, GREY, GREY).getPath(), Host.picture("short", 20, 20, GREY, GREY).getPath());
        Host.waitFor(() -> main.getString(R.string.text_selected_picture_long_error).equals(ShadowToast.getTextOfLatestToast()));
        // A path with no file behind it brings the parsing-error toast, and no tool activity is
        // started.
        main.getHomeFragment().onActivityResult(HomeFragment.REQUEST_CODE_FLIP, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, new ArrayList<>(List.of(photo("/missing.jpg")))));
        Host.waitFor(() -> main.getString(R.string.text_file_parsing_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Host.nextStarted() != null);
        // an unreadable picture, from the album and from the picker, closes the loading dialog
        File empty = new File(Host.app().getCacheDir(), "empty.jpg");
        // createNewFile leaves a zero-length file that exists yet holds no picture.
        empty.createNewFile();
        main.getHomeFragment().onActivityResult(HomeFragment.REQUEST_CODE_FLIP, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, new ArrayList<>(List.of(photo(empty.getPath())))));
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.picture_add_watermark).performClick();
        // The same empty file again, this time through the picker route of the watermark button.
        Host.answerPicker(main, Uri.fromFile(empty));
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cropSavesTheCroppedAreaAsJpeg() throws Exception {
        main.findViewById(R.id.image_crop).performClick();
        Host.pickInAlbum(main, Host.picture("crop", 160, 80, GREY, Color.BLACK));
        Intent request = Host.nextStarted();
        // The crop request is launched by hand here, and its result is handed back to main with
        // Host.returnResult.
        CustUCropActivity crop = Host.launch(request);
        GestureCropImageView view = ((UCropView) crop.findViewById(R.id.ucrop_view)).getCropImageView();
        // The picture loads into the crop view asynchronously, so the ratio is set only once a
        // drawable is there.
        Host.waitFor(() -> view.getDrawable() != null);
        // Ratio 1 asks for a square crop, which the width-equals-height check below expects.
        view.setTargetAspectRatio(1);
        crop.findViewById(R.id.btn_crop_done).performClick();
        Host.waitFor(crop::isFinishing);
        Host.returnResult(main, request, crop);
        // The toast marks the end of saving.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        Bitmap saved = onlySaved();
        assertEquals(saved.getWidth(), saved.getHeight());
        // A point in the upper left is expected black and one in the lower middle grey, checking
        // that the crop kept the picture's content.
        assertTrue(Host.near(saved.getPixel(saved.getWidth() / 8, saved.getHeight() / 4), Color.BLACK));
        assertTrue(Host.near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 3 / 4), GREY));
    }

    @Test
    public void mergeButtonJoinsThePickedPicturesIntoOne() throws Exception {
        main.findViewById(R.id.image_merge).performClick();
        // Two 60 x 40 pictures, red then blue.
        Host.answerPicker(main, Host.picture("left", 60, 40, Color.RED, Color.RED), Host.picture("right", 60, 40, Color.BLUE, Color.BLUE));
        // Host.field reads HomeFragment's private selectedPhotoList, and the test waits for it to
        // fill before reading the saved picture.
        List<Photo> result = Host.field(main.getHomeFragment(), "selectedPhotoList");
        Host.waitFor(() -> !result.isEmpty());
        Bitmap saved = onlySaved();
        // Red in the left quarter and blue in the right show the pictures joined side by side in
        // pick order.
        assertTrue(Host.near(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), Color.RED));
        assertTrue(Host.near(saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2), Color.BLUE));
    }
    /**
     * The photo picker answers content URIs; this stands in for the media store behind them.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] arguments, String order) {
            // Answers any query with one row whose DATA column is the URI's path, so a URI built
            // from a file path resolves back to that path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookup and the write methods do nothing and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] arguments) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] arguments) {
            return 0;
        }
    }

    private static String video(int width, int height) throws Exception {
        // Named by width, so the 160-wide and 2048-wide videos get separate files.
        File file = new File(Host.app().getCacheDir(), width + ".mp4");
        // Each frame is the same grey picture with a black mark that the picture tools use.
        Bitmap frame = BitmapFactory.decodeFile(Host.picture("frame", width, height, GREY, Color.BLACK).getPath());
        // The last constructor argument is the audio channel count; 0 records video only.
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, width, height, 0);
             AndroidFrameConverter converter = new AndroidFrameConverter()) {
            recorder.setFormat("mp4");
            // Five frames at 10 per second make half a second of video.
            recorder.setFrameRate(10);
            recorder.start();
            for (int i = 0; i < 5; i++) {
                // The pixel format tells the recorder that the converted frames hold RGBA data.
                recorder.record(converter.convert(frame), avutil.AV_PIX_FMT_RGBA);
            }
        }
        return file.getPath();
    }

    private void pickVideo(int button, String path) {
        // Registers the provider under the authority media.test, so the URI built below reaches
        // it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media.test");
        main.findViewById(button).performClick();
        // The file path follows the authority, and the provider's query returns it as the DATA
        // column.
        Host.answerPicker(main, Uri.parse("content://media.test" + path));
    }

    private static Bitmap savedVideoFrame(VideoToolActivity tool) throws Exception {
        tool.findViewById(R.id.btn_tool_save).performClick();
        // Saving ends with a toast whose text ends in the saved .mp4 path; String.valueOf keeps a
        // null toast from throwing while waiting.
        Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(".mp4"));
        // The prefix is save_title_toast formatted with an empty argument. Cutting that many
        // characters off the toast leaves the path, which holds when the argument comes last in
        // the string.
        return VideoUtils.getFirstFrame(ShadowToast.getTextOfLatestToast().substring(tool.getString(R.string.save_title_toast, "").length()));
    }

    @Test
    public void videoWatermarkIsWrittenOnTheFrames() throws Exception {
        pickVideo(R.id.video_add_watermark, video(160, 80));
        VideoAddWMActivity add = Host.follow(VideoAddWMActivity.class);
        ((EditText) add.findViewById(R.id.edit_watermark)).setText("WM");
        Bitmap frame = savedVideoFrame(add);
        // Same check as for pictures: white in the lower right quarter, with the black mark
        // untouched at 30,15.
        assertTrue(written(frame));
        assertTrue(Host.near(frame.getPixel(30, 15), Color.BLACK));
    }

    @Test
    public void videoWatermarkIsRemovedFromTheFrames() throws Exception {
        pickVideo(R.id.video_remove_watermark, video(160, 80));
        VideoRmWMActivity remove = Host.follow(VideoRmWMActivity.class);
        mark(remove);
        Bitmap frame = savedVideoFrame(remove);
        // 40,20 lay in the marked rectangle and is now grey, like 100,60.
        assertTrue(Host.near(frame.getPixel(40, 20), GREY));
        assertTrue(Host.near(frame.getPixel(100, 60), GREY));
    }

    @Test
    public void tooLargeVideoIsRefused() throws Exception {
        // A 2048 x 1152 video brings the resolution toast instead of opening the tool, so no
        // activity is started.
        pickVideo(R.id.video_add_watermark, video(2048, 1152));
        Host.waitFor(() -> main.getString(R.string.text_video_resolution_large).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Host.nextStarted() != null);
    }
}
