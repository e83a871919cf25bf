/*
 * Gson maps resCode, resMessage and resData, the last into subList as Favcategory_item entries.
 */
package com.valmefen.book.nbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Favcategory {

	@SerializedName("resCode")
    public String resCode;

	@SerializedName("resMessage")
    public String resMessage;

	@SerializedName("resData")
    public List<Favcategory_item> subList;
	
}
