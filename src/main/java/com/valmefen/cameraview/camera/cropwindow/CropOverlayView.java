/*
 * Dims the area outside mCropRect with four rectangles and strokes a border around it. A
 * touch-down chooses a mode through getMode; each move applies the finger's delta since the last
 * event under that mode, and up or cancel clears the mode. Moves and corner drags are clamped to
 * mBitmapRect, and corner drags keep each side at least mMinSize long where the image is large
 * enough.
 */
package com.valmefen.cameraview.camera.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 이미지 위에 자를 영역을 그리고, 영역 안을 끌면 옮기고 모서리를 끌면 크기를 바꾼다.
 * 영역은 setBitmapRect 로 받은 이미지 영역 안에 머문다.
 */
public class CropOverlayView extends View {

    /**
     * NONE also marks a gesture that is ignored until the next down.
     */
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private final RectF mBitmapRect = new RectF();
    private final RectF mCropRect = new RectF();
    private final Paint mDimPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel values from 24dp and 48dp: at density 3, a corner can be grabbed within 72px, and a
     * resize keeps each side at least 144px.
     */
    private final float mTouchRadius;
    private final float mMinSize;

    private int mMode = NONE;
    private float mLastX, mLastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mMinSize = 48 * density;
        mDimPaint.setColor(0x99000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
    }

    /** 이미지 영역을 정하고 자를 영역을 이미지 전체로 되돌린다. */
    public void setBitmapRect(RectF bitmapRect) {
        // CropImageActivity calls this on every layout change of the image, so any layout pass
        // discards the user's selection.
        mBitmapRect.set(bitmapRect);
        mCropRect.set(bitmapRect);
        invalidate();
    }

    public RectF getCropRect() {
        // Returns a copy, so callers such as CropImageActivity can intersect it without moving the
        // overlay.
        return new RectF(mCropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bands cover the areas above, below, left of and right of the crop rect; the side
        // bands span only its height, so the corners are not dimmed twice.
        canvas.drawRect(0, 0, getWidth(), mCropRect.top, mDimPaint);
        canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mDimPaint);
        canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mDimPaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mDimPaint);
        canvas.drawRect(mCropRect, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMode = getMode(x, y);
                mLastX = x;
                mLastY = y;
                // Returning false leaves the gesture to the views underneath, and this view then
                // gets no MOVE or UP for it.
                return mMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mMode == NONE) {
                    return false;
                }
                float dx = x - mLastX, dy = y - mLastY;
                mLastX = x;
                mLastY = y;
                if (mMode == MOVE) {
                    // Clamps dx between the room on the left and the room on the right. Example:
                    // with image 0..1000 and crop 100..900, dx -150 becomes -100 and dx 150
                    // becomes 100.
                    dx = Math.max(mBitmapRect.left - mCropRect.left, Math.min(dx, mBitmapRect.right - mCropRect.right));
                    dy = Math.max(mBitmapRect.top - mCropRect.top, Math.min(dy, mBitmapRect.bottom - mCropRect.bottom));
                    mCropRect.offset(dx, dy);
                } else {
                    if (mMode == LEFT_TOP || mMode == LEFT_BOTTOM) {
                        // Example with mMinSize 144: left 300, right 500 and dx 100 give min(400,
                        // 356) = 356, which is then maxed with the image's left edge.
                        mCropRect.left = Math.max(mBitmapRect.left, Math.min(mCropRect.left + dx, mCropRect.right - mMinSize));
                    } else {
                        mCropRect.right = Math.min(mBitmapRect.right, Math.max(mCropRect.right + dx, mCropRect.left + mMinSize));
                    }
                    if (mMode == LEFT_TOP || mMode == RIGHT_TOP) {
                        mCropRect.top = Math.max(mBitmapRect.top, Math.min(mCropRect.top + dy, mCropRect.bottom - mMinSize));
                    } else {
                        mCropRect.bottom = Math.min(mBitmapRect.bottom, Math.max(mCropRect.bottom + dy, mCropRect.top + mMinSize));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = NONE;
                return true;
            default:
                return false;
        }
    }

    /**
     * Corners are tried in a fixed order, so when the rect is smaller than twice mTouchRadius a
     * touch can match several corners and the first one wins. A touch near only one edge counts as
     * MOVE inside the rect and NONE outside it.
     */
    private int getMode(float x, float y) {
        boolean left = Math.abs(x - mCropRect.left) <= mTouchRadius;
        boolean right = Math.abs(x - mCropRect.right) <= mTouchRadius;
        boolean top = Math.abs(y - mCropRect.top) <= mTouchRadius;
        boolean bottom = Math.abs(y - mCropRect.bottom) <= mTouchRadius;
        if (left && top) return LEFT_TOP;
        if (right && top) return RIGHT_TOP;
        if (left && bottom) return LEFT_BOTTOM;
        if (right && bottom) return RIGHT_BOTTOM;
        return mCropRect.contains(x, y) ? MOVE : NONE;
    }
}
