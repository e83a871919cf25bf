/*
 * Extends AppCompatImageView only to add getImageRect, which CropImageActivity uses to size the
 * crop overlay.
 */
package com.valmefen.cameraview.camera.cropwindow;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 화면에 실제로 그려진 이미지의 영역을 알려주는 ImageView
 */
public class SizeAwareImageView extends AppCompatImageView {

    public SizeAwareImageView(Context context) {
        super(context);
    }

    public SizeAwareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeAwareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 뷰 좌표로 본 이미지 영역. 이미지가 없으면 빈 영역. */
    public RectF getImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return new RectF();
        }
        // The image matrix holds the scale-type transform within the content box, so padding is
        // added after it. Example: a 2000x1000 image with fitCenter in a 1000x1000 content box
        // with 10px padding gives (10, 260, 1010, 760).
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
