/*
 * Subclasses are started through start with a file path and supply a title and onSave. setupView
 * decodes the picture through loadPicture, which a subclass may override, and shows it in picture.
 * The first and second buttons call onFirst and onSecond, which do nothing unless overridden, and
 * a subclass reveals those buttons with showTool. Saving goes through savePicture, which writes to
 * the album via BitmapUtils and toasts either the saved path or the IOException's message.
 */
package com.evtaro.znqsy.module.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;

import java.io.IOException;

/**
 * Base of the picture and video tools: the picture on screen, the watermark text and up to two
 * tool buttons where a tool shows them, and save. A file that can't be read closes the tool.
 */
public abstract class ImageToolActivity extends BaseActivityTemp<PresenterTemplate> implements View.OnClickListener {

    protected static final String EXTRA_PATH = "path";
    protected SelectRectImageView picture;
    protected EditText editWatermark;
    protected Button btnFirst;
    protected Button btnSecond;
    /**
     * Set in setupView from loadPicture; subclasses replace it as they edit and save it in onSave.
     */
    protected Bitmap bitmap;

    protected static void start(Activity activity, Class<? extends ImageToolActivity> tool, String path) {
        activity.startActivity(new Intent(activity, tool).putExtra(EXTRA_PATH, path));
    }

    protected abstract int getTitleId();

    protected abstract void onSave();

    protected void onFirst() {
    }

    protected void onSecond() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_tool;
    }

    @Override
    protected void findViews() {
        ((TextView) findViewById(R.id.common_title)).setText(getTitleId());
        picture = findViewById(R.id.image_tool_picture);
        editWatermark = findViewById(R.id.edit_watermark);
        btnFirst = findViewById(R.id.btn_tool_first);
        btnSecond = findViewById(R.id.btn_tool_second);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.common_back).setOnClickListener(this);
        findViewById(R.id.btn_tool_save).setOnClickListener(this);
        btnFirst.setOnClickListener(this);
        btnSecond.setOnClickListener(this);
    }

    @Override
    protected void setupView() {
        // The path extra is passed even when a subclass's loadPicture ignores it.
        bitmap = loadPicture(getIntent().getStringExtra(EXTRA_PATH));
        // A null bitmap, from a missing or unreadable file, shows a toast and closes the screen
        // before anything is drawn.
        if (bitmap == null) {
            ToastUtil.showMessage(getString(R.string.text_file_parsing_error));
            finish();
            return;
        }
        picture.setImageBitmap(bitmap);
    }

    protected Bitmap loadPicture(String path) {
        return BitmapFactory.decodeFile(path);
    }

    protected void showTool(Button button, int textId) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Trims the field. A blank text shows a toast and returns null, so callers must check for null
     * before drawing.
     */
    protected String getWatermarkText() {
        String text = editWatermark.getText().toString().trim();
        if (text.isEmpty()) {
            ToastUtil.showMessage(getString(R.string.text_watermark_empty));
            return null;
        }
        return text;
    }

    protected void savePicture(Bitmap result) {
        try {
            // showSaved receives the path that saveToAlbum returns; an IOException shows its
            // message instead.
            showSaved(BitmapUtils.saveToAlbum(this, result));
        } catch (IOException e) {
            ToastUtil.showMessage(e.getMessage());
        }
    }

    protected void showSaved(String path) {
        // The saved path fills the string resource's format placeholder.
        ToastUtil.showLongMessage(String.format(getString(R.string.save_title_toast), path));
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; the back button and the three tool buttons all use this
        // activity as their listener.
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.btn_tool_first:
                onFirst();
                break;
            case R.id.btn_tool_second:
                onSecond();
                break;
            case R.id.btn_tool_save:
                onSave();
                break;
        }
    }
}
