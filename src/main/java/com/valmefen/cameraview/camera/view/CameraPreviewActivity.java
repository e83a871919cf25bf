/*
 * Builds its layout in code: a preview surface, chosen by whether the window is hardware
 * accelerated, and a bottom bar with gallery and shutter buttons. The camera is opened and
 * oriented in onResume and released in onPause. startPreview is called both there and from the
 * surface callbacks, and does nothing until a camera and a surface both exist. The shutter writes
 * the JPEG to CaptureUtil.mBeforePhotoCropFile, and CaptureUtil post-processes it before the
 * activity finishes with its result.
 */
package com.valmefen.cameraview.camera.view;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmefen.app.R;
import com.valmefen.app.databinding.SurfaceViewLibBinding;
import com.valmefen.app.databinding.TextureViewLibBinding;
import com.valmefen.cameraview.gallery.view.InterparkGalleryActivity;
import com.valmefen.cameraview.util.CaptureUtil;
import com.valmefen.cameraview.util.Utils;
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckActivityForResult;
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckerActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 앱 내 카메라 화면: 미리보기(하드웨어 가속 창이면 TextureView, 아니면 SurfaceView)와 촬영, 갤러리 버튼.
 * 결과: RESULT_OK 촬영한 사진이 CaptureUtil.mBeforePhotoCropFile 에 있음, 15502 갤러리에서 고른 사진을 크롭,
 * 15503 카메라를 쓸 수 없어 기본 카메라로 대체, RESULT_CANCELED 닫기.
 */
public class CameraPreviewActivity extends SystemCheckerActivity {

    /**
     * Set only between onResume and onPause, and null when opening the camera failed.
     */
    private Camera mCamera;
    /**
     * Only one of these two fields is set, by whichever preview view was inflated, and each is
     * cleared when its surface goes away.
     */
    private SurfaceTexture mSurfaceTexture;
    private SurfaceHolder mSurfaceHolder;

    /** 갤러리에서 한 장을 고르면 Utils.setImageChooseResult 가 15502 로 이 화면을 닫는다. */
    private final ActivityResultLauncher<android.content.Intent> reqGalleryActivityLauncher =
            registerForActivityResult(new SystemCheckActivityForResult(), result -> {
                // A cancelled or empty pick leaves the camera screen open.
                if (result != null && result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Utils.setImageChooseResult(this, result.getData());
                }
            });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);

        // TextureView draws only in a hardware-accelerated window, so SurfaceView is used
        // otherwise.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
            TextureViewLibBinding.inflate(getLayoutInflater(), root).textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                    mSurfaceTexture = surface;
                    startPreview();
                }

                @Override
                public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                    mSurfaceTexture = null;
                    // Returning true lets TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
                }
            });
        } else {
            SurfaceViewLibBinding.inflate(getLayoutInflater(), root).surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(@NonNull SurfaceHolder holder) {
                    mSurfaceHolder = holder;
                    startPreview();
                }

                @Override
                public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                    mSurfaceHolder = null;
                }
            });
        }

        LinearLayout bar = new LinearLayout(this);
        Button gallery = new Button(this);
        gallery.setText(R.string.cameraview_gallery);
        gallery.setOnClickListener(v -> new InterparkGalleryActivity.Builder(this)
                .multiPic(false).setLimitPickCount(1)
                .setExtraKey("single_pick_data")
                .start(reqGalleryActivityLauncher));
        Button take = new Button(this);
        take.setText(R.string.cameraview_take);
        take.setOnClickListener(v -> takePicture());
        // Zero width with weight 1 gives each button half of the bar.
        bar.addView(gallery, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(take, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null when there is no back-facing camera and throws when the
            // camera is busy or not permitted; both cases end in 15503.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            setResult(15503);
            finish();
            return;
        }
        // 뒤 카메라 기준으로 미리보기와 저장되는 사진의 방향을 화면에 맞춘다.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // Example: a sensor mounted at 90 gives 90 in portrait, and (90 - 90 + 360) % 360 = 0 at
        // display rotation 90; the +360 keeps the value non-negative.
        int degree = (info.orientation - getDisplayDegree() + 360) % 360;
        mCamera.setDisplayOrientation(degree);
        Camera.Parameters parameters = mCamera.getParameters();
        // setDisplayOrientation turns only the preview; setRotation makes the saved JPEG come out
        // turned as well.
        parameters.setRotation(degree);
        mCamera.setParameters(parameters);
        // Starts the preview now if the surface already exists, as when returning from pause;
        // otherwise the surface callback starts it.
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera on pause lets other apps use it; onResume opens it again.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private int getDisplayDegree() {
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void startPreview() {
        if (mCamera == null || (mSurfaceTexture == null && mSurfaceHolder == null)) {
            return;
        }
        try {
            if (mSurfaceTexture != null) {
                mCamera.setPreviewTexture(mSurfaceTexture);
            } else {
                mCamera.setPreviewDisplay(mSurfaceHolder);
            }
            mCamera.startPreview();
        } catch (Exception e) {
            setResult(15503);
            finish();
        }
    }

    private void takePicture() {
        if (mCamera == null) {
            return;
        }
        try {
            // Only the JPEG callback is given. It is delivered on the thread that called
            // Camera.open(), which here is the main thread, so setResult and finish run there.
            mCamera.takePicture(null, null, (data, camera) -> {
                boolean saved;
                // try-with-resources closes the file before CaptureUtil's step runs.
                try (OutputStream out = new FileOutputStream(CaptureUtil.mBeforePhotoCropFile)) {
                    out.write(data);
                    saved = true;
                } catch (Exception e) {
                    saved = false;
                }
                // RESULT_OK needs both the write and CaptureUtil.setResizeRotateAndSaveImageFile
                // to succeed; && skips that step when the write failed.
                setResult(saved && CaptureUtil.setResizeRotateAndSaveImageFile() ? Activity.RESULT_OK : 15503);
                finish();
            });
        } catch (RuntimeException e) {
            // 이미 촬영 중이면 이번 요청은 무시한다.
        }
    }
}
