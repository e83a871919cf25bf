/*
 * Reads the path list from an image-picker result Intent. When exactly one existing file was
 * picked, it copies that file to CaptureUtil's pre-crop file and rewrites the copy as a
 * full-quality JPEG from CaptureUtil's rotated bitmap. It then sets result 15502 and finishes the
 * activity.
 */
package com.valmefen.cameraview.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.Toast
import com.valmefen.debugtool.log.TimberUtil
import java.io.File
import java.io.FileOutputStream

object Utils {
    @JvmStatic
    fun setImageChooseResult(activity: Activity?, data: Intent) {
        activity ?: return
        val imgPaths = data.getStringArrayListExtra("single_pick_data") // 이미지 path 원본 리스트
                ?: return
        // Zero or several paths give an empty string, so nothing happens unless exactly one image
        // was chosen.
        val selectedImage = if (imgPaths.size == 1) imgPaths[0] else ""
        if (!TextUtils.isEmpty(selectedImage)) {
            val selectedImageFile = File(selectedImage)
            if (selectedImageFile.exists()) {
                // File pick 이미지 복사
                if (CaptureUtil.copyFile(selectedImageFile, CaptureUtil.mBeforePhotoCropFile)) {
                    // 복사한 파일의 위치는 전달받은 파일의 회전값을 반영하여 다시 저장.
                    val picturePath = CaptureUtil.mBeforePhotoCropFile.absolutePath
                    val bm = CaptureUtil.getRotationBitmap(picturePath)
                    try {
                        // The stream overwrites the copied file in place; if this throws, a toast
                        // is shown and the activity stays open.
                        FileOutputStream(CaptureUtil.mBeforePhotoCropFile).use { out ->
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        }
                        TimberUtil.d("Select image compress result :: success")
                        activity.setResult(15502)
                        activity.finish()
                    } catch (e: Exception) {
                        Toast.makeText(activity, "이미지를 가져오는데 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
