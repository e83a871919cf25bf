/*
 * Decodes CaptureUtil.mBeforePhotoCropFile into one Bitmap, shows it in a SizeAwareImageView under
 * a CropOverlayView, and adds retake and crop buttons in code. The overlay is fitted to the drawn
 * image after each layout, and crop maps the chosen screen rect back to bitmap pixels before
 * saving.
 */
package com.valmefen.cameraview.camera.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.valmefen.app.R;
import com.valmefen.app.databinding.VCropImageLibBinding;
import com.valmefen.cameraview.util.CaptureUtil;
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 앱 내 크롭 화면: CaptureUtil.mBeforePhotoCropFile 을 보여주고 고른 영역을 CaptureUtil.mCropFile 에 저장한다.
 * 결과: RESULT_OK 저장됨, 15501 다시 촬영, 15502 저장 실패로 크롭 다시 시도, RESULT_CANCELED 닫기.
 */
public class CropImageActivity extends SystemCheckerActivity {

    private VCropImageLibBinding binding;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File source = CaptureUtil.mBeforePhotoCropFile;
        // A missing or undecodable file finishes at once with the default result, RESULT_CANCELED.
        mBitmap = source != null && source.exists() ? BitmapFactory.decodeFile(source.getAbsolutePath()) : null;
        if (mBitmap == null) {
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        binding = VCropImageLibBinding.inflate(getLayoutInflater(), root);
        binding.ImageViewImage.setImageBitmap(mBitmap);
        // The drawn image rect is known only after layout, so the overlay is fitted on each layout
        // change, which also resets the user's selection.
        binding.ImageViewImage.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) ->
                binding.CropOverlayView.setBitmapRect(binding.ImageViewImage.getImageRect()));

        LinearLayout bar = new LinearLayout(this);
        Button retake = new Button(this);
        retake.setText(R.string.cameraview_retake);
        retake.setOnClickListener(v -> {
            setResult(15501);
            finish();
        });
        Button crop = new Button(this);
        crop.setText(R.string.cameraview_crop);
        crop.setOnClickListener(v -> crop());
        bar.addView(retake, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(crop, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** 화면의 자를 영역을 원본 Bitmap 좌표로 바꿔 잘라 저장 */
    private void crop() {
        RectF image = binding.ImageViewImage.getImageRect();
        RectF area = binding.CropOverlayView.getCropRect();
        // intersect clips area to the image in place; with no overlap, or no drawn image, the
        // whole image is used.
        if (image.isEmpty() || !area.intersect(image)) {
            area.set(image);
        }
        // Only the width ratio is computed, and it serves both axes. Example: a 4000px-wide bitmap
        // drawn 1000px wide gives scale 4, so an area starting 50px inside the image's left edge
        // starts at x = 200.
        float scale = image.isEmpty() ? 1 : mBitmap.getWidth() / image.width();
        int x = Math.max(0, Math.round((area.left - image.left) * scale));
        int y = Math.max(0, Math.round((area.top - image.top) * scale));
        // width and height are cut so the region stays inside the bitmap, as createBitmap
        // requires.
        int width = Math.min(mBitmap.getWidth() - x, Math.round(area.width() * scale));
        int height = Math.min(mBitmap.getHeight() - y, Math.round(area.height() * scale));
        // If rounding leaves no pixels, the whole bitmap is saved instead.
        if (width <= 0 || height <= 0) {
            x = 0;
            y = 0;
            width = mBitmap.getWidth();
            height = mBitmap.getHeight();
        }
        Bitmap cropped = Bitmap.createBitmap(mBitmap, x, y, width, height);
        boolean saved;
        try (OutputStream out = new FileOutputStream(CaptureUtil.mCropFile)) {
            // compress returns false when writing fails, which leads to 15502, the same as a
            // thrown error.
            saved = cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            saved = false;
        }
        setResult(saved ? Activity.RESULT_OK : 15502);
        finish();
    }
}
