/*
 * Gson-bound category group with S_cate_item children and display state; totalnum has no
 * annotation, so Gson matches it by its field name.
 */
package com.valmefen.book.nbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class S_cates {

    @SerializedName("shopNo")
    public String  shopNo ;

    @SerializedName("dispNm")
    public String  dispNm ;

	@SerializedName("subList")
	public List<S_cate_item> subList ;

	@SerializedName("stateOfAppAndroid")
	public StateOfAppAndroid stateOfAppAndroid ;

	public int totalnum;

}
