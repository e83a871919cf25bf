/*
 * Gson maps resData into subList as S_cates groups, beside resCode and resMessage.
 */
package com.valmefen.book.nbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class S_cates_data {
    @SerializedName("resCode")
    public String resCode;

    @SerializedName("resMessage")
    public String resMessage;

	@SerializedName("resData")
    public List<S_cates> subList;

    
}
