/*
 * Builds one PDF from album pictures. The pick button opens EasyPhotos under REQUEST_CODE_PDF, and
 * onActivityResult takes the returned photos. writePdf then builds and saves the document on the
 * calling thread. The saved path shows in pdfPath and in a toast. A picture that cannot be
 * decoded, or a failed save, shows an error toast instead and leaves pdfPath as it was.
 */
package com.evtaro.znqsy.module.main.pdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.utils.GlideEngine;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.seldarel.commonlib.utils.file.FileUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The Pdf tab: the pictures picked in the album become one PDF, a picture a page, in the app's
 * save folder.
 */
public class PdfHomeFragment extends BaseFragmentTemp {

    public static final int REQUEST_CODE_PDF = 10;
    /**
     * The album caps the pick at this many, so a PDF has at most nine pages.
     */
    private static final int MAX_PICTURES = 9;
    private TextView pdfPath;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pdf;
    }

    @Override
    protected void findViews() {
        pdfPath = view.findViewById(R.id.txt_pdf_path);
        imitateStatusBar();
    }

    @Override
    protected void setListeners() {
        view.findViewById(R.id.btn_pdf_pick).setOnClickListener(v ->
                EasyPhotos.createAlbum(getActivity(), false, GlideEngine.getInstance())
                        .setCount(MAX_PICTURES)
                        .start(REQUEST_CODE_PDF));
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An answer to another request, or a cancelled pick, changes nothing here.
        if (requestCode != REQUEST_CODE_PDF || resultCode != Activity.RESULT_OK) {
            return;
        }
        // EasyPhotos puts the picked photos in this extra; writePdf reads each one's file path.
        ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
        try {
            String path = writePdf(photos);
            pdfPath.setText(path);
            ToastUtil.showLongMessage(String.format(getString(R.string.save_title_toast), path));
        } catch (IOException e) {
            ToastUtil.showMessage(getString(R.string.text_picture_parsing_error));
        }
    }

    private String writePdf(ArrayList<Photo> photos) throws IOException {
        // PDFBox on Android needs its resources loaded before documents are built, so every save
        // calls init first.
        PDFBoxResourceLoader.init(requireContext());
        // The name comes from the current time in milliseconds, PDF_<millis>.pdf, in the folder
        // FileUtils gives for saved images.
        File file = new File(FileUtils.getImageSaveFilePath(), "PDF_" + System.currentTimeMillis() + ".pdf");
        // try-with-resources closes the document on every path. A page that throws skips save, so
        // no file is written then.
        try (PDDocument document = new PDDocument()) {
            for (Photo photo : photos) {
                // decodeFile answers null for a file it cannot decode, which becomes the
                // IOException that onActivityResult turns into the error toast.
                Bitmap bitmap = BitmapFactory.decodeFile(photo.path);
                if (bitmap == null) {
                    throw new IOException("not a picture: " + photo.path);
                }
                // Each page takes the picture's pixel size as its size in points, so a 1200×1600
                // picture gives a 1200×1600 page.
                PDPage page = new PDPage(new PDRectangle(bitmap.getWidth(), bitmap.getHeight()));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // LosslessFactory keeps the pixels exactly. Drawn at 0,0 at its natural size,
                    // the image fills the page.
                    content.drawImage(LosslessFactory.createFromImage(document, bitmap), 0, 0);
                }
            }
            document.save(file);
        }
        return file.getAbsolutePath();
    }
}
