/*
 * Glide bitmap transformation that center-crops an image to a square, sets it in a circle and
 * surrounds it with a padding color, an outer border and an inner ring. The fluent setters
 * configure colors and widths before use, each returning the same instance. transform draws in
 * layers on a square of the smaller requested side: background, the inset image, a padding-colored
 * mask outside the image circle, then the two stroked rings.
 */
package com.valmefen.book.nbook.utility.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BorderedCircleTransform extends BitmapTransformation {

    private int mBackgroundColor = Color.WHITE;
    private int mBorderColor = Color.BLACK;
    /**
     * Sizes are in pixels; the defaults give a 1-pixel black outer border on white with no margin
     * and no padding.
     */
    private int mBorderWidth = 1;
    private int mMargin = 0;
    private int mPadding = 0;
    private int mPaddingColor = Color.WHITE;
    private int mPaddingBoundaryBorderColor = Color.LTGRAY;
    private int mPaddingBoundaryBorderWidth = 0;

    public BorderedCircleTransform(Context context) {
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends on the class alone, and hashCode returns a constant to stay consistent
        // with it.
        return o instanceof BorderedCircleTransform;
    }

    @Override
    public int hashCode() {
        return -1880020762;
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained.
     */
    public BorderedCircleTransform setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
        return this;
    }

    public BorderedCircleTransform setBorderColor(int borderColor) {
        this.mBorderColor = borderColor;
        return this;
    }

    public BorderedCircleTransform setBorderWidth(int borderWidth) {
        this.mBorderWidth = borderWidth;
        return this;
    }

    public BorderedCircleTransform setMargin(int margin) {
        this.mMargin = margin;
        return this;
    }

    public BorderedCircleTransform setPadding(int padding) {
        this.mPadding = padding;
        return this;
    }

    public BorderedCircleTransform setPaddingBoundaryBorderColor(int paddingBoundaryBorderColor) {
        this.mPaddingBoundaryBorderColor = paddingBoundaryBorderColor;
        return this;
    }

    public BorderedCircleTransform setPaddingBoundaryBorderWidth(int paddingBoundaryBorderWidth) {
        this.mPaddingBoundaryBorderWidth = paddingBoundaryBorderWidth;
        return this;
    }

    public BorderedCircleTransform setPaddingColor(int paddingColor) {
        this.mPaddingColor = paddingColor;
        return this;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }

        // The output is a square on the smaller requested side, e.g. 120x80 gives 80 with radius
        // 40.
        int size = Math.min(outWidth, outHeight);

        float r = size / 2f;

        // 원본 중앙을 정사각형으로 잘라낸다
        int edge = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // Offsets center the crop, e.g. a 200x300 source gives edge 200 taken at (0, 50).
        int x = (toTransform.getWidth() - edge) / 2;
        int y = (toTransform.getHeight() - edge) / 2;
        Bitmap temp = Bitmap.createBitmap(toTransform, x, y, edge, edge);

        final Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Bitmap result = null;
        if (bitmap != null) {
            result = bitmap;
        } else {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        canvas.drawColor(mBackgroundColor);
        Paint paint = new Paint();
        paint.setAntiAlias(true);


        // Total inset of the image from each edge; margin 2, border 1, padding 3 and inner ring 0
        // give 6, so on an 80 square the image fills 6 to 74.
        float margin = mMargin + mBorderWidth + mPadding + mPaddingBoundaryBorderWidth;
        canvas.drawBitmap(temp, new Rect(0, 0, edge, edge), new Rect((int) (margin), (int) (margin), (int) (size - margin), (int) (size - margin)), paint);


        Path path = new Path();
        path.addRect(0, 0, size, size, Path.Direction.CW); // CW 시계 방향
        // A clockwise square plus a counter-clockwise circle, filled under the default non-zero
        // winding rule, paints only the area outside the circle, covering the image's corners; in
        // the example the circle radius is 40 - 6 = 34.
        path.addCircle(r, r, r - mMargin - mBorderWidth - mPadding - mPaddingBoundaryBorderWidth, Path.Direction.CCW);
        paint.setColor(mPaddingColor);
        canvas.drawPath(path, paint);


        path.reset();
        paint.setStyle(Paint.Style.STROKE);

        // 외곽 테두리 표시
        paint.setColor(mBorderColor);
        paint.setStrokeWidth(mBorderWidth);
        // The stroke is centered on the circle, so at radius r - margin, 38 in the example, half
        // the border width falls outside it.
        canvas.drawCircle(r, r, r - mMargin, paint);

        // 중간 테두리 표시
        paint.setColor(mPaddingBoundaryBorderColor);
        paint.setStrokeWidth(mPaddingBoundaryBorderWidth);
        // Inner ring radius r - margin - padding - border is 34 in the example, the edge of the
        // image circle.
        canvas.drawCircle(r, r, r - mMargin - mPadding - mBorderWidth, paint);

        // createBitmap can return the source itself when the crop covers all of it, so only a
        // separate copy is recycled.
        if (temp != toTransform) {
            temp.recycle();
        }

        return result;
    }

    private static final String ID = "com.valmefen.book.nbook.utility.transform.BorderedCircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key holds only the class ID bytes.
        messageDigest.update(ID_BYTES);
    }

    public BorderedCircleTransform(BitmapPool pool) {
    }
}
