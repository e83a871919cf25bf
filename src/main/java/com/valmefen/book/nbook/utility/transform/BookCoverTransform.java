/*
 * Glide bitmap transformation that frames a cover image in a nine-patch drawable chosen from the
 * product type and cover values. transform grows the canvas by the drawable's padding, fills it
 * white, draws the original at the padding offset and paints the frame over it. equals, hashCode
 * and updateDiskCacheKey are all derived from type and cover, so Glide keeps one cached result per
 * combination. Without a Context, as after the BitmapPool constructor, the image is returned
 * unchanged.
 */
package com.valmefen.book.nbook.utility.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.valmefen.app.R;

import java.security.MessageDigest;

public class BookCoverTransform extends BitmapTransformation {

    public static final String BOOK = "book";
    public static final String CD = "cd";
    public static final String DVD = "dvd";
    public static final String MUSIC = "music";
    public static final String USED_BOOK = "usedBook";
    public static final String SET = "set";

    private String mType;
    private String mCover;

    private Context mContext;

    /**
     * Instances compare equal and hash alike only when type and cover match, and the disk cache
     * key includes type and cover, so covers with different frames keep separate cache entries.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BookCoverTransform)) {
            return false;
        }
        BookCoverTransform other = (BookCoverTransform) o;
        return TextUtils.equals(mType, other.mType) && TextUtils.equals(mCover, other.mCover);
    }

    @Override
    public int hashCode() {
        int h = 1888757225;
        // A null field contributes 0, matching the null-tolerant TextUtils.equals in equals.
        h = 31 * h + (mType == null ? 0 : mType.hashCode());
        h = 31 * h + (mCover == null ? 0 : mCover.hashCode());
        return h;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }

        Rect rect = new Rect();
        NinePatchDrawable draw = null;

        if (mContext != null) {
            // Precedence is cover set first, then type usedBook, then any type containing cd
            // ignoring case, then exactly book; anything else keeps cover_empty_.
            int drawableResId = R.drawable.cover_empty_;
            if (TextUtils.equals(SET, mCover)) {
                drawableResId = R.drawable.cover_empty_;
            } else if (TextUtils.equals(USED_BOOK, mType)) {
                drawableResId = R.drawable.cover_default_;
            } else if (mType.toLowerCase().contains(CD)) {
                drawableResId = R.drawable.cover_default_;
            } else if (TextUtils.equals(BOOK, mType)) {
                drawableResId = R.drawable.cover_shadow_;
            }
            draw = (NinePatchDrawable) mContext.getResources().getDrawable(drawableResId);
            draw.getPadding(rect);
            // Bounds enlarge the image by the frame's padding: a 100x150 image with padding 4
            // left, 6 right, 2 top and 8 bottom gives 110x160.
            draw.setBounds(0, 0, toTransform.getWidth() + rect.left + rect.right, toTransform.getHeight() + rect.top + rect.bottom);
        }

        if (draw == null) {
            return toTransform;
        }

        // Reuses a pooled bitmap of that size when the pool has one, otherwise allocates a new
        // one.
        final Bitmap bitmap = pool.get(draw.getBounds().width(), draw.getBounds().height(), Bitmap.Config.ARGB_8888);
        Bitmap result = null;
        if (bitmap != null) {
            result = bitmap;
        } else {
            result = Bitmap.createBitmap(draw.getBounds().width(), draw.getBounds().height(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        int bg = 0xFFFFFFFF;
        // White fill so transparent parts of the image and frame show white.
        canvas.drawColor(bg);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The image goes in at the padding offset, (4, 2) in the example above, and the frame is
        // drawn afterwards so it lies on top.
        canvas.drawBitmap(toTransform, rect.left, rect.top, paint);
        draw.draw(canvas);
        return result;
    }

    private static final String ID = "com.valmefen.book.nbook.utility.transform.BookCoverTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Type and cover follow the class ID, e.g. |book|x for type book and cover x; a null value
        // is written as the text null.
        messageDigest.update(("|" + mType + "|" + mCover).getBytes(CHARSET));
    }

    public BookCoverTransform(BitmapPool pool, String type, String cover) {
        mType = type;
        mCover = cover;
    }

    public BookCoverTransform(Context context, String type, String cover) {
        mContext = context;
        mType = type;
        mCover = cover;
    }
}
