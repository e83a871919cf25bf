/*
 * Runs a capture flow for a calling screen and returns the chosen file as its result. It reads
 * option flags from its launching intent, makes sure storage and camera permissions are held, and
 * then moves through a custom camera, the system camera, a crop screen or video recording. Each
 * step is an activity launched through CaptureUtil, and that step's result callback decides the
 * next launch. Control passes from callback to callback until one of them calls finish. The
 * callbacks share the flags read in onCreate and the files CaptureUtil keeps in static fields, and
 * a Builder assembles the launching intent.
 */
package com.valmefen.cameraview.camera.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valmefen.cameraview.util.CaptureUtil;
import com.valmefen.widget.permission.PermissionManager;
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckActivityForResult;
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class InterparkCameraActivity extends SystemCheckerActivity {

    /**
     * Holds the same string as IMAGE_PATH, so a caller that reads IMAGE_PATH from a video result
     * gets the recorded video's path.
     */
    public static final String VIDEO_PATH = "image_path";

    /**
     * Fills an intent for this activity one option at a time. Each setter writes an extra and
     * returns this so calls can chain, and start hands the finished intent to the caller's
     * launcher, whose callback receives the result this activity sets.
     */
    public static class Builder {

        Intent intent;

        /**
         * Only the camera and crop flags are written up front; onCreate reads any option left
         * unset as false, or as null for strings.
         */
        public Builder(Context context) {
            intent = new Intent(context, InterparkCameraActivity.class);
            intent.putExtra(DEFAULT_CAMERA, false);
            intent.putExtra(DEFAULT_CROP, false);
        }

        public InterparkCameraActivity.Builder isDefaultCamera(boolean isDefaultCamera) {
            this.intent.putExtra(DEFAULT_CAMERA, isDefaultCamera);
            return this;
        }

        public InterparkCameraActivity.Builder isDefaultCrop(boolean isDefaultCrop) {
            this.intent.putExtra(DEFAULT_CROP, isDefaultCrop);
            return this;
        }

        public InterparkCameraActivity.Builder isDefaultVideoRecord(boolean isDefaultVideoRecord) {
            this.intent.putExtra(DEFAULT_RECORD, isDefaultVideoRecord);
            return this;
        }

        public InterparkCameraActivity.Builder isNoCrop(boolean isNoCrop) {
            this.intent.putExtra(NO_CROP, isNoCrop);
            return this;
        }

        public InterparkCameraActivity.Builder isNoDeletePreviousFile(boolean isNodeletePreviousFile) {
            this.intent.putExtra(NO_DELETE_PREVIOUS_FILE, isNodeletePreviousFile);
            return this;
        }

        public InterparkCameraActivity.Builder isShowPreviouscropImage(boolean isShowPreviouscropImage) {
            this.intent.putExtra(SHOW_PREVIOUS_CROP, isShowPreviouscropImage);
            return this;
        }

        /**
         * Read in onCreate and handed to CaptureUtil.setBuildConfigAppId before any capture step
         * starts.
         */
        public InterparkCameraActivity.Builder setBuildConfigAppId(String appId) {
            this.intent.putExtra(APP_ID, appId);
            return this;
        }

        /**
         * Names an extra under which every success result repeats the file path, alongside
         * IMAGE_PATH.
         */
        public InterparkCameraActivity.Builder setExtraKey(String key) {
            this.intent.putExtra(EXTRA_KEY, key);
            return this;
        }

        public InterparkCameraActivity.Builder setFragment(@Nullable Fragment fragment) {
            return this;
        }

        /**
         * The caller registers this launcher beforehand. It receives RESULT_OK with the path
         * extras, or RESULT_CANCELED when the flow closes without a file.
         */
        public void start(ActivityResultLauncher<Intent> launcher) {
            launcher.launch(this.intent);
        }
    }

    public final static String IMAGE_PATH = "image_path";
    public final static String IMAGE_URI = "image_uri";

    public final static String DEFAULT_CAMERA = "default_camera";
    public final static String DEFAULT_RECORD = "default_record";
    public final static String DEFAULT_CROP = "default_crop";
    public final static String SHOW_PREVIOUS_CROP = "is_show_previous_crop";
    public final static String NO_CROP = "no_crop";
    public final static String NO_DELETE_PREVIOUS_FILE = "no_delete_previous_file";

    private String appId;
    /**
     * These flags are copied from the intent once in onCreate and only read afterwards by the
     * result callbacks.
     */
    private boolean isDefaultCamera;
    private boolean isDefaultVideoRecord;
    private boolean isDefaultCrop;
    private boolean isShowPreviouscropImage;
    private boolean isNoCrop;
    private boolean isNoDeletePreviousFile;

    /**
     * Set from the crop step's reported path just before it is returned.
     */
    String mTargetImagePath;

    public final static String APP_ID = "app_id";
    public final static String EXTRA_KEY = "extra_key";

    String appExtraKey;

    /**
     * Permissions still to be confirmed. onCreate fills the list, and it is cleared once all are
     * granted, so a later re-check over the empty list counts as granted.
     */
    private ArrayList<String> mPermissions = new ArrayList<>();
    /**
     * Every launcher here is registered in a field initializer, because registerForActivityResult
     * has to be called before the activity is started. This one handles the return from the
     * settings screen: each listed permission must now be granted to continue, or the activity
     * closes without a result.
     */
    private final ActivityResultLauncher<Intent> reqExternalActivityLauncher =
            registerForActivityResult(new SystemCheckActivityForResult(), result -> {
                boolean isGranted = true;
                for (String p : mPermissions) {
                    if (!PermissionManager.isAllGranted(this, p)) {
                        isGranted = false;
                        break;
                    }
                }

                if (isGranted) {
                    mPermissions.clear();
                    permissionAction();
                } else {
                    finish();
                }
            });

    /**
     * Receives the custom camera's result and decides between cropping, falling back to the system
     * camera, or closing.
     */
    public final ActivityResultLauncher<Intent> reqCameraActivityLauncher =
            registerForActivityResult(new SystemCheckActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result != null) {
                        int resultCode = result.getResultCode();
                        // RESULT_OK and code 15502 both continue to the crop screen. Code 15503
                        // falls back to the system camera, replacing or keeping the previous file
                        // according to isNoDeletePreviousFile, and any other code closes.
                        if (resultCode == Activity.RESULT_OK || resultCode == 15502) {
                            CaptureUtil.takePhotoCrop(InterparkCameraActivity.this, reqCropActivityLauncher);
                        } else if (resultCode == 15503) {
                            if (!isNoDeletePreviousFile) {
                                CaptureUtil.takeDefaultPhoto(InterparkCameraActivity.this, reqDefaultCameraActivityLauncher);
                            } else {
                                CaptureUtil.noDeleteTakeDefaultPhoto(InterparkCameraActivity.this, reqDefaultCameraActivityLauncher);
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            });

    /**
     * Receives the crop screen's result; only RESULT_OK reads back the cropped file.
     */
    public final ActivityResultLauncher<Intent> reqCropActivityLauncher =
            registerForActivityResult(new SystemCheckActivityForResult(), result -> {
                if (result != null) {
                    int resultCode = result.getResultCode();
                    if (resultCode == Activity.RESULT_OK) {
                        // takeResult reports the cropped file's path and uri. Either one being
                        // present is enough to return RESULT_OK, and the uri extra is null when
                        // only the path came back.
                        CaptureUtil.takeResult(InterparkCameraActivity.this, new CaptureUtil.onTakePathListener() {
                            @Override
                            public void onComplete(String path, Uri uri) {
                                mTargetImagePath = path;
                                if (uri != null || !TextUtils.isEmpty(mTargetImagePath)) {
                                    Intent intent = new Intent();
                                    intent.putExtra(IMAGE_PATH, mTargetImagePath);
                                    intent.putExtra(IMAGE_URI, uri != null ? uri.toString() : null);
                                    intent.putExtra(appExtraKey, mTargetImagePath);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            }
                        });
                    } else {
                        // Code 15501 goes back to the custom camera and 15502 reopens the crop
                        // screen. A cancel or any other code closes without setting a result, so
                        // the caller sees RESULT_CANCELED.
                        switch (resultCode) {
                            case 15501:
                                CaptureUtil.takePhoto(InterparkCameraActivity.this, reqCameraActivityLauncher);
                                break;
                            case 15502:
                                //.. 크롭 다시 시도
                                CaptureUtil.takePhotoCrop(InterparkCameraActivity.this, InterparkCameraActivity.this.reqCropActivityLauncher);
                                break;
                            case Activity.RESULT_CANCELED:
                            default:
                                finish();
                                break;
                        }
                    }
                }
            });

    /**
     * Receives the system camera's result. It is reached either directly from permissionAction
     * when isDefaultCamera is set, or as the fallback from the custom camera, and isDefaultCamera
     * tells the two paths apart.
     */
    private final ActivityResultLauncher<Intent> reqDefaultCameraActivityLauncher =
            registerForActivityResult(new SystemCheckActivityForResult(), result -> {
                if (result != null) {
                    // Fallback path: CaptureUtil resizes, rotates and saves the shot before the
                    // crop screen opens, and a failed save closes the activity.
                    if (!isDefaultCamera) {
                        if (result.getResultCode() == RESULT_OK) {
                            if (CaptureUtil.setResizeRotateAndSaveImageFile()) {
                                CaptureUtil.takePhotoCrop(InterparkCameraActivity.this, reqCropActivityLauncher);
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } else {
                        // The photo is the file CaptureUtil holds in its static
                        // mBeforePhotoCropFile field, so success requires that field to be set and
                        // its path non-empty.
                        if (result.getResultCode() == RESULT_OK
                                && CaptureUtil.mBeforePhotoCropFile != null
                                && !TextUtils.isEmpty(CaptureUtil.mBeforePhotoCropFile.getAbsolutePath())) {
                            //.. 크롭을 하지 않는다면
                            if (isNoCrop) {
                                Intent intent = new Intent();
                                intent.putExtra(IMAGE_PATH, CaptureUtil.mBeforePhotoCropFile.getAbsolutePath());
                                intent.putExtra(IMAGE_URI, Uri.fromFile(new File(CaptureUtil.mBeforePhotoCropFile.getAbsolutePath())).toString());
                                intent.putExtra(appExtraKey, CaptureUtil.mBeforePhotoCropFile.getAbsolutePath());
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                //.. 기본 크롭 액티비티 사용
                                if (isDefaultCrop) {
                                    // The system crop result is delivered to
                                    // reqCropActivityLauncher, so from here on it follows the same
                                    // path as the custom crop screen.
                                    CaptureUtil.takeDefaultPhotoCrop(InterparkCameraActivity.this,
                                            CaptureUtil.mBeforePhotoCropFile.getAbsolutePath(),
                                            reqCropActivityLauncher);
                                } else {
                                    // Without the default crop screen, the uncropped photo is
                                    // returned in the same way as in the isNoCrop branch.
                                    Intent intent = new Intent();
                                    intent.putExtra(IMAGE_PATH, CaptureUtil.mBeforePhotoCropFile.getAbsolutePath());
                                    intent.putExtra(IMAGE_URI, Uri.fromFile(new File(CaptureUtil.mBeforePhotoCropFile.getAbsolutePath())).toString());
                                    intent.putExtra(appExtraKey, CaptureUtil.mBeforePhotoCropFile.getAbsolutePath());
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            }
                        } else {
                            // Any other result code, or a missing file, cancels and closes.
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }
                }
            });

    /**
     * Receives the system video recorder's result, taking the file from CaptureUtil's static
     * mVideoCaptureFile field.
     */
    public final ActivityResultLauncher<Intent> reqDefaultVideoActivityLauncher =
            registerForActivityResult(new SystemCheckActivityForResult(), result -> {
                if (result != null) {
                    if (result.getResultCode() == RESULT_OK
                            && CaptureUtil.mVideoCaptureFile != null
                            && !TextUtils.isEmpty(CaptureUtil.mVideoCaptureFile.getAbsolutePath())) {
                        Intent intent = new Intent();
                        intent.putExtra(VIDEO_PATH, CaptureUtil.mVideoCaptureFile.getAbsolutePath());
                        intent.putExtra(appExtraKey, CaptureUtil.mVideoCaptureFile.getAbsolutePath());
                        setResult(Activity.RESULT_OK, intent);
                    }
                }
                // Runs on every outcome. When the recording failed or its file is missing, no
                // result was set, so the caller gets RESULT_CANCELED.
                finish();
            });

    /**
     * Receives the answers from the system permission dialog. Any denial opens a dialog that leads
     * to the settings screen, and reqExternalActivityLauncher handles the return from it.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        if (PermissionManager.isAllGranted(result)) {
                            permissionAction();
                        } else {
                            PermissionManager.showMoveToSettingDialog(this, PermissionManager.getPermissions(mPermissions), reqExternalActivityLauncher);
                        }
                    });
    /**
     * Starts exactly one capture flow, checking flags in a fixed priority: reopening the previous
     * crop first, then video recording, then the custom camera when isDefaultCamera is false, and
     * otherwise the system camera. For example, with both isShowPreviouscropImage and
     * isDefaultVideoRecord true, only the crop screen opens.
     */
    private void permissionAction(){
        if(isShowPreviouscropImage){
            CaptureUtil.takePhotoCrop(InterparkCameraActivity.this, reqCropActivityLauncher);
        }else if(isDefaultVideoRecord){
            CaptureUtil.takeDefaultVideoCapture(InterparkCameraActivity.this, reqDefaultVideoActivityLauncher);
        }else if(!isDefaultCamera){
            CaptureUtil.takePhoto(InterparkCameraActivity.this, reqCameraActivityLauncher);
        } else{
            if (!isNoDeletePreviousFile) {
                CaptureUtil.takeDefaultPhoto(InterparkCameraActivity.this, reqDefaultCameraActivityLauncher);
            } else {
                CaptureUtil.noDeleteTakeDefaultPhoto(InterparkCameraActivity.this, reqDefaultCameraActivityLauncher);
            }
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the intent with false defaults, so options the Builder never set are treated
        // as off.
        isDefaultCamera = getIntent().getBooleanExtra(DEFAULT_CAMERA, false);
        isDefaultVideoRecord = getIntent().getBooleanExtra(DEFAULT_RECORD, false);
        isDefaultCrop = getIntent().getBooleanExtra(DEFAULT_CROP, false);
        isShowPreviouscropImage = getIntent().getBooleanExtra(SHOW_PREVIOUS_CROP, false);
        isNoCrop = getIntent().getBooleanExtra(NO_CROP, false);
        isNoDeletePreviousFile = getIntent().getBooleanExtra(NO_DELETE_PREVIOUS_FILE, false);
        appExtraKey = getIntent().getStringExtra(EXTRA_KEY);

        this.appId = getIntent().getStringExtra(APP_ID);
        // Runs before any capture step below, so CaptureUtil already holds the app id when
        // permissionAction calls it.
        CaptureUtil.setBuildConfigAppId(this.appId);

        // Image storage, video storage and camera permissions are all requested, whichever flow
        // the flags select.
        mPermissions.add(PermissionManager.getImageStoragePermission());
        mPermissions.add(PermissionManager.getVideoStoragePermission());
        mPermissions.add(android.Manifest.permission.CAMERA);
        // A recreated activity still receives the pending result, so nothing is launched again.
        if (savedInstanceState != null) return;
        // When all are already granted, the list is cleared and capture starts at once; otherwise
        // the answers arrive in permissionLauncher.
        if (PermissionManager.isAllGranted(this, mPermissions)) {
            mPermissions.clear();
            permissionAction();
        } else {
            PermissionManager.checkPermission(this, PermissionManager.getPermissions(mPermissions), permissionLauncher);
        }
    }

}
