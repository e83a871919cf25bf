/*
 * Gson-bound upload response whose resData list carries each uploaded file URL with a count.
 * ResData is non-static, so it needs an enclosing instance.
 */
package com.valmefen.book.nbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadImage {

	@SerializedName("resCode")
    public String resCode;

	@SerializedName("resMessage")
	public String resMessage;

	@SerializedName("resData")
	public List<UploadImage.ResData> resData;


    public class ResData{
    	@SerializedName("uploadFileUrl")
        public String uploadFileUrl;

        @SerializedName("listCount")
        public int listCount;
    }
}
