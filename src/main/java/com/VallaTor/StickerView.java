/*
 * Draws one bitmap through a Matrix and edits that matrix by touch. At each gesture start,
 * startGesture saves startMatrix and the finger positions. Every move resets the matrix to
 * startMatrix and then applies either a translation, or a scale and rotation about the fingers'
 * midpoint, so the steps do not add up. A touch counts only if isOnImage maps it back inside the
 * bitmap, and a hit updates the Editor's selection state.
 */
package com.VallaTor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.evlalor.Editor;

/**
 * One sticker over the photo. The view covers the sticker layer and draws the drawable of its
 * name through a matrix: one finger moves it, two fingers scale and turn it. A touch outside the
 * image deselects it and is left to the views beneath.
 */
public class StickerView extends View {

    private Editor editor;
    private Bitmap image;
    /** Index of this sticker in Editor.stickerViews. */
    private int number;
    private boolean selected = false;
    /** False until the image is first centred on the laid-out view. */
    private boolean placed = false;

    private Matrix matrix = new Matrix();
    /** The matrix when the current gesture started or changed its finger count. */
    private Matrix startMatrix = new Matrix();
    /**
     * The first finger's position, plus the two-finger distance and the angle in degrees, as they
     * were when the gesture last started.
     */
    private float startX, startY, startDistance, startAngle;
    private Paint framePaint = new Paint();

    /**
     * The drawable is looked up by name as StickerAdapter does, for example "hearts_3".
     */
    public StickerView(Context context, String drawableName, int number, Editor editor) {
        super(context);
        this.editor = editor;
        this.number = number;
        image = BitmapFactory.decodeResource(context.getResources(), context.getResources()
                .getIdentifier(drawableName, "drawable", context.getPackageName()));
        framePaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels wide, for example 4 px at density 2.
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void set_NumberView(int number) {
        this.number = number;
    }

    public void set_Selected(boolean selected) {
        this.selected = selected;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed) {
            // Centres the untransformed image once, when the view first gets a size; later resizes
            // keep the matrix the user has set. With a 400x600 view and a 64x64 image, the offset
            // is (168, 268).
            matrix.setTranslate((w - image.getWidth()) / 2f, (h - image.getHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(image, matrix, null);
        if (selected) {
            canvas.save();
            // The frame is drawn in image coordinates through the same matrix, so it scales and
            // turns with the image; save and restore keep that matrix out of later drawing.
            canvas.concat(matrix);
            canvas.drawRect(0, 0, image.getWidth(), image.getHeight(), framePaint);
            canvas.restore();
        }
    }

    /** Whether the point, in this view's coordinates, lies on the sticker's image. */
    private boolean isOnImage(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse maps the touch back into bitmap pixels, so the bounds test holds at any
        // scale or rotation.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= image.getWidth() && point[1] <= image.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false lets the parent pass the touch on to the views beneath,
                // including stickers lower in the stack.
                if (!isOnImage(event.getX(), event.getY())) {
                    selected = false;
                    invalidate();
                    return false;
                }
                selected = true;
                // The Editor receives this sticker's index, and deselectStickersBefore is called
                // with the same index. Clearing editingEnabled marks that edits now exist, as
                // DiscardChangesDialog's reset implies.
                editor.setSelectedStickerIndex(number);
                Editor.deselectStickersBefore(number);
                Editor.editingEnabled = false;
                startGesture(event);
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            // A finger added or lifted restarts the gesture from the current matrix, so the
            // sticker does not jump when the finger count changes.
            case MotionEvent.ACTION_POINTER_UP:
                startGesture(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                matrix.set(startMatrix);
                if (event.getPointerCount() > 1) {
                    // Example: a finger gap that grows from 20 px to 60 px gives a scale of 3,
                    // applied about the midpoint.
                    float scale = distance(event) / startDistance;
                    float[] mid = midPoint(event);
                    matrix.postScale(scale, scale, mid[0], mid[1]);
                    matrix.postRotate(angle(event) - startAngle, mid[0], mid[1]);
                } else {
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Keeps the matrix and the fingers as they are now, so that a change in the finger count
     * goes on from here. On a pointer going up, the fingers that stay are taken.
     */
    private void startGesture(MotionEvent event) {
        startMatrix.set(matrix);
        // For ACTION_POINTER_UP the lifted pointer is still in the event, so first is the lowest
        // index that stays down.
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int first = lifted == 0 ? 1 : 0;
        startX = event.getX(first);
        startY = event.getY(first);
        // The distance and angle are taken only when at least two fingers remain after this event.
        if (event.getPointerCount() - (lifted >= 0 ? 1 : 0) > 1) {
            startDistance = distance(event);
            startAngle = angle(event);
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // atan2 of the vector from pointer 0 to pointer 1, converted to degrees, which is the unit
        // postRotate takes.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private static float[] midPoint(MotionEvent event) {
        return new float[]{(event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2};
    }
}
