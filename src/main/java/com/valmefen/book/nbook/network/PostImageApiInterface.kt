/*
 * Declares a single multipart POST that uploads one file part and parses the reply as UploadImage.
 */
package com.valmefen.book.nbook.network

import com.valmefen.book.nbook.model.UploadImage

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface PostImageApiInterface {
    @Multipart
    @POST("/api/common/file/uploadFile")
    fun uploadImage(@Part file: MultipartBody.Part?): Call<UploadImage>
}
