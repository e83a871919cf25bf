package com.valmefen.cameraview.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.valmefen.app.R;
import com.valmefen.app.databinding.GalleryFragmentUserBucketLibBinding;
import com.valmefen.app.databinding.GalleryFragmentUserPhotosLibBinding;
import com.valmefen.app.databinding.GalleryListBucketRowLibBinding;
import com.valmefen.cameraview.util.CaptureUtil;
import com.valmefen.widget.permission.PermissionManager;
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckActivityForResult;
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckerActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 기기의 사진 폴더와 그 사진을 보여주고, 고른 사진의 절대 경로를 String ArrayList 로 EXTRA_KEY 에 담아 돌려준다.
 * 한 장 선택에 기본 크롭이 켜져 있으면 크롭한 사진의 경로를 돌려준다.
 */
public class InterparkGalleryActivity extends SystemCheckerActivity {

    public final static String MULTI_PIC = "multi_pic";
    public final static String LIMIT_PICK_COUNT = "limit_pick_count";
    public final static String DEFAULT_CROP = "default_crop";
    public final static String PICK_DATA = "pick_data";
    public final static String SHOW_ITEM_COUNT = "show_item_count";
    public final static String APP_ID = "app_id";
    public final static String PICK_COUNT_COLOR = "pick_count_color";
    public final static String EXTRA_KEY = "extra_key";

    public static class Builder {

        Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, InterparkGalleryActivity.class);
        }

        public InterparkGalleryActivity.Builder multiPic(boolean isMultiPic) {
            this.intent.putExtra(MULTI_PIC, isMultiPic);
            return this;
        }

        public InterparkGalleryActivity.Builder setLimitPickCount(int limitPickCount) {
            this.intent.putExtra(LIMIT_PICK_COUNT, limitPickCount);
            return this;
        }

        public InterparkGalleryActivity.Builder setDefaultCrop(boolean isDefaultCrop) {
            this.intent.putExtra(DEFAULT_CROP, isDefaultCrop);
            return this;
        }

        public InterparkGalleryActivity.Builder setPickData(ArrayList<String> pickData) {
            this.intent.putStringArrayListExtra(PICK_DATA, pickData);
            return this;
        }

        public InterparkGalleryActivity.Builder setShowItemCount(int showItemCount) {
            this.intent.putExtra(SHOW_ITEM_COUNT, showItemCount);
            return this;
        }

        public InterparkGalleryActivity.Builder setBuildConfigAppId(String appId) {
            this.intent.putExtra(APP_ID, appId);
            return this;
        }

        public InterparkGalleryActivity.Builder setPickCountColor(int color) {
            this.intent.putExtra(PICK_COUNT_COLOR, color);
            return this;
        }

        public InterparkGalleryActivity.Builder setExtraKey(String key) {
            this.intent.putExtra(EXTRA_KEY, key);
            return this;
        }

        public void start(ActivityResultLauncher<Intent> launcher) {
            launcher.launch(this.intent);
        }
    }

    private boolean isMultiPic;
    private int limitPickCount;
    private boolean isDefaultCrop;
    private int showItemCount;
    private int pickCountColor;
    private String appExtraKey;

    /** 고른 사진 경로, 고른 순서대로 */
    private final ArrayList<String> mPickData = new ArrayList<>();
    /** 폴더 이름별 사진 경로, 최근 사진 순 */
    private final LinkedHashMap<String, ArrayList<String>> mBuckets = new LinkedHashMap<>();
    private boolean isShowingPhotos;

    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    loadBuckets();
                } else {
                    finish();
                }
            });

    /** 기본 크롭이 끝나면 크롭한 사진 한 장을 돌려준다. 크롭을 취소하면 갤러리에 머문다. */
    private final ActivityResultLauncher<Intent> reqCropActivityLauncher =
            registerForActivityResult(new SystemCheckActivityForResult(), result -> {
                if (result != null && result.getResultCode() == Activity.RESULT_OK) {
                    CaptureUtil.takeResult(this, (path, uri) -> {
                        if (!TextUtils.isEmpty(path)) {
                            ArrayList<String> paths = new ArrayList<>();
                            paths.add(path);
                            finishWithResult(paths);
                        }
                    });
                }
            });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isMultiPic = getIntent().getBooleanExtra(MULTI_PIC, false);
        limitPickCount = getIntent().getIntExtra(LIMIT_PICK_COUNT, 1);
        isDefaultCrop = getIntent().getBooleanExtra(DEFAULT_CROP, false);
        showItemCount = getIntent().getIntExtra(SHOW_ITEM_COUNT, 3);
        pickCountColor = getIntent().getIntExtra(PICK_COUNT_COLOR, Color.WHITE);
        appExtraKey = getIntent().getStringExtra(EXTRA_KEY);
        if (appExtraKey == null) {
            appExtraKey = EXTRA_KEY;
        }
        ArrayList<String> pickData = getIntent().getStringArrayListExtra(PICK_DATA);
        if (pickData != null) {
            mPickData.addAll(pickData);
        }
        if (isDefaultCrop) {
            CaptureUtil.setBuildConfigAppId(getIntent().getStringExtra(APP_ID));
        }

        if (PermissionManager.checkPermission(this, PermissionManager.getImageStoragePermission(), permissionLauncher)) {
            loadBuckets();
        }
    }

    @Override
    public void onBackPressed() {
        if (isShowingPhotos) {
            showBuckets();
        } else {
            super.onBackPressed();
        }
    }

    private void loadBuckets() {
        mBuckets.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                String bucket = cursor.getString(1) != null ? cursor.getString(1) : "";
                ArrayList<String> paths = mBuckets.get(bucket);
                if (paths == null) {
                    paths = new ArrayList<>();
                    mBuckets.put(bucket, paths);
                }
                paths.add(path);
            }
        }
        showBuckets();
    }

    private void showBuckets() {
        isShowingPhotos = false;
        final List<Map.Entry<String, ArrayList<String>>> buckets = new ArrayList<>(mBuckets.entrySet());
        GalleryFragmentUserBucketLibBinding binding = GalleryFragmentUserBucketLibBinding.inflate(getLayoutInflater());
        ListView listView = new ListView(this);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return buckets.size();
            }

            @Override
            public Object getItem(int position) {
                return buckets.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = GalleryListBucketRowLibBinding.inflate(getLayoutInflater(), parent, false).getRoot();
                int size = (int) (56 * getResources().getDisplayMetrics().density);
                ImageView thumbnail = new ImageView(InterparkGalleryActivity.this);
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbnail.setImageBitmap(decodeThumbnail(buckets.get(position).getValue().get(0), size));
                TextView name = new TextView(InterparkGalleryActivity.this);
                name.setTextColor(Color.BLACK);
                name.setPadding(size / 4, 0, 0, 0);
                name.setText(buckets.get(position).getKey() + " (" + buckets.get(position).getValue().size() + ")");
                row.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
                row.addView(name);
                return row;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> showPhotos(buckets.get(position).getValue()));
        binding.getRoot().addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(binding.getRoot());
    }

    private void showPhotos(final ArrayList<String> photos) {
        isShowingPhotos = true;
        GalleryFragmentUserPhotosLibBinding binding = GalleryFragmentUserPhotosLibBinding.inflate(getLayoutInflater());
        final int cellSize = getResources().getDisplayMetrics().widthPixels / Math.max(1, showItemCount);
        final Button done = new Button(this);
        final GridView gridView = new GridView(this);
        gridView.setNumColumns(Math.max(1, showItemCount));
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = new FrameLayout(InterparkGalleryActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                ImageView image = new ImageView(InterparkGalleryActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageBitmap(decodeThumbnail(photos.get(position), cellSize));
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                int order = mPickData.indexOf(photos.get(position));
                if (order >= 0) {
                    // 고른 순서
                    TextView count = new TextView(InterparkGalleryActivity.this);
                    count.setText(String.valueOf(order + 1));
                    count.setTextColor(pickCountColor);
                    count.setBackgroundColor(0x99000000);
                    count.setPadding(12, 4, 12, 4);
                    cell.addView(count, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                return cell;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            String path = photos.get(position);
            if (!isMultiPic) {
                if (isDefaultCrop) {
                    CaptureUtil.takeDefaultPhotoCrop(this, path, reqCropActivityLauncher);
                } else {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(path);
                    finishWithResult(paths);
                }
            } else {
                if (mPickData.contains(path)) {
                    mPickData.remove(path);
                } else if (mPickData.size() < limitPickCount) {
                    mPickData.add(path);
                } else {
                    Toast.makeText(this, getString(R.string.cameraview_pick_limit, limitPickCount), Toast.LENGTH_SHORT).show();
                }
                done.setText(getString(R.string.cameraview_pick_done) + " (" + mPickData.size() + "/" + limitPickCount + ")");
                adapter.notifyDataSetChanged();
            }
        });
        binding.getRoot().addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (isMultiPic) {
            done.setText(getString(R.string.cameraview_pick_done) + " (" + mPickData.size() + "/" + limitPickCount + ")");
            done.setOnClickListener(v -> finishWithResult(new ArrayList<>(mPickData)));
            binding.getRoot().addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(binding.getRoot());
    }

    private Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= size && options.outHeight / (sampleSize * 2) >= size) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    private void finishWithResult(ArrayList<String> paths) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(appExtraKey, paths);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
