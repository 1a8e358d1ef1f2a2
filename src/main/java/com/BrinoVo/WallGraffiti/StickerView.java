/*
 * Each sticker keeps its placement in one Matrix from bitmap to view coordinates, and drawing, hit
 * tests, outline and controls all go through it. A touch runs a small state machine: ACTION_DOWN
 * chooses delete, resize or drag, moves change the matrix, and ACTION_UP may report a tap.
 * Subclasses draw extra content in drawOnPicture and can override the gesture hooks, three of
 * which call the listener by default.
 */
package com.BrinoVo.WallGraffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A picture laid over the photo. The view fills the photo area, but it takes only touches on its
 * picture and, in edit mode, on its delete control (top left) and its handle (bottom right),
 * which resizes and turns it. Every other touch goes on to the views beneath.
 */
public class StickerView extends View {
    /**
     * The gesture in progress, chosen on ACTION_DOWN and cleared on ACTION_UP.
     */
    private static final int NONE = 0, DRAG = 1, RESIZE = 2;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Bitmap deleteIcon, resizeIcon;
    private final int touchSlop;
    private Bitmap bitmap;
    /**
     * moved: the finger went past the slop since ACTION_DOWN; wasInEdit: edit mode when the drag
     * began, so a tap reports only on a sticker that was already current.
     */
    private boolean placed, moved, wasInEdit;
    /**
     * Package-private so EditorTest can read it; it turns on the outline and both controls.
     */
    boolean inEdit;
    private int mode = NONE;
    private float downX, downY, lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_delete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_resize);
        // Widens each control's hit circle and is how far a press may move and still count as a
        // tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    protected void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed re-centres every new bitmap; if the view has no size yet, onSizeChanged
        // places it later.
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** Puts the picture in the middle of the view, at most half its width and height. */
    private void place() {
        if (placed || getWidth() == 0 || bitmap == null) {
            return;
        }
        // Scale never exceeds 1, so small pictures keep their size. A 400×200 bitmap in a 320×160
        // view gets min(1, 0.4, 0.4) = 0.4, so it is drawn 160×80 and offset by (320-160)/2 = 80
        // and (160-80)/2 = 40.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** The picture's corners on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.save();
        // Lets subclasses draw in bitmap coordinates; save and restore keep the outline and icons
        // out of that transform.
        canvas.concat(matrix);
        drawOnPicture(canvas, bitmap.getWidth(), bitmap.getHeight());
        canvas.restore();
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            canvas.drawBitmap(deleteIcon, c[0] - deleteIcon.getWidth() / 2f, c[1] - deleteIcon.getHeight() / 2f, paint);
            canvas.drawBitmap(resizeIcon, c[4] - resizeIcon.getWidth() / 2f, c[5] - resizeIcon.getHeight() / 2f, paint);
        }
    }

    /** Draws over the picture, in the picture's own coordinates. */
    protected void drawOnPicture(Canvas canvas, float width, float height) {
    }

    private boolean onControl(Bitmap icon, float cx, float cy, float x, float y) {
        // A circle of the icon's half-width plus the slop around the corner, whatever the
        // rotation.
        return Math.hypot(x - cx, y - cy) <= icon.getWidth() / 2f + touchSlop;
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap coordinates, so the rectangle test follows scale and
        // rotation.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is tested first and acts at once, without starting a gesture.
                if (inEdit && onControl(deleteIcon, c[0], c[1], x, y)) {
                    deleteClicked();
                    return true;
                }
                if (inEdit && onControl(resizeIcon, c[4], c[5], x, y)) {
                    mode = RESIZE;
                } else if (onPicture(x, y)) {
                    mode = DRAG;
                    wasInEdit = inEdit;
                    // A press on the picture brings this sticker to the top; a press on a sticker
                    // not in edit also calls edited().
                    topped();
                    if (!inEdit) {
                        edited();
                    }
                } else {
                    // Returning false on a miss lets the views beneath take this gesture.
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // Scale and turn are about the picture's centre as it is now on the view. A
                    // finger going from 50 to 100 pixels from the centre at the same angle doubles
                    // the size; at the same distance, a quarter turn around the centre rotates it
                    // 90 degrees.
                    float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    double before = Math.hypot(lastX - center[0], lastY - center[1]);
                    // A last point exactly on the centre would divide by zero, so that step is
                    // skipped.
                    if (before > 0) {
                        float scale = (float) (Math.hypot(x - center[0], y - center[1]) / before);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0])
                                - Math.atan2(lastY - center[1], lastX - center[0]));
                        matrix.postScale(scale, scale, center[0], center[1]);
                        matrix.postRotate(degrees, center[0], center[1]);
                    }
                }
                moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                lastX = x;
                lastY = y;
                invalidate();
                return mode != NONE;
            case MotionEvent.ACTION_UP:
                // Only a press that began on an already-current sticker and stayed within the slop
                // counts as a tap.
                if (mode == DRAG && !moved && wasInEdit) {
                    tapped();
                }
                mode = NONE;
                return true;
        }
        return mode != NONE;
    }

    protected void deleteClicked() {
        operationListener.onDeleteClick();
    }

    protected void edited() {
        operationListener.onEdit(this);
    }

    protected void topped() {
        operationListener.onTop(this);
    }

    /** A tap without a drag on the picture while it is in edit. */
    protected void tapped() {
    }
}
