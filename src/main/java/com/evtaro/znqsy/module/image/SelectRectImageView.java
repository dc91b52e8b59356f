/*
 * onTouchEvent builds the selection in view coordinates from the down point and the current finger
 * position, and onDraw strokes it in red over the picture. getSelectedRect maps that rectangle
 * back into the bitmap's pixels through the inverted image matrix. clearSelection hides it after
 * an edit.
 */
package com.evtaro.znqsy.module.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture; once selection is enabled, a drag marks a rectangle on it.
 */
public class SelectRectImageView extends ImageView {

    private final Paint paint = new Paint();
    private final RectF selection = new RectF();
    private boolean selectionEnabled;
    private boolean selected;
    private float startX;
    private float startY;

    public SelectRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke: at a density of 3 this is 6 pixels.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.RED);
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!selectionEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
        }
        // Normalized with min and max, so dragging up or to the left still gives left <= right and
        // top <= bottom.
        selection.set(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                Math.max(startX, event.getX()), Math.max(startY, event.getY()));
        // A tap without movement gives an empty rectangle, so nothing counts as selected.
        selected = !selection.isEmpty();
        invalidate();
        // Consumes every event while selection is on, so the drag keeps arriving after
        // ACTION_DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected) {
            canvas.drawRect(selection, paint);
        }
    }

    public Rect getSelectedRect() {
        if (!selected || !(getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        Matrix toPicture = new Matrix();
        getImageMatrix().invert(toPicture);
        // Corrects for a drawable whose intrinsic size differs from its bitmap's; e.g. a
        // 200-pixel-wide bitmap with an intrinsic width of 100 needs a 2x scale.
        toPicture.postScale((float) bitmap.getWidth() / getDrawable().getIntrinsicWidth(),
                (float) bitmap.getHeight() / getDrawable().getIntrinsicHeight());
        RectF mapped = new RectF(selection);
        // The image matrix maps into the area inside the padding, so the touch rectangle is
        // shifted by the padding first.
        mapped.offset(-getPaddingLeft(), -getPaddingTop());
        toPicture.mapRect(mapped);
        Rect rect = new Rect();
        mapped.round(rect);
        // Clipped to the bitmap; a selection that lies wholly outside the picture returns null.
        return rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) ? rect : null;
    }

    public void clearSelection() {
        selected = false;
        invalidate();
    }
}
