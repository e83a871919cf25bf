/*
 * Gson-bound side menu category with its subcategories and a StateOfAppAndroid, whose sort value
 * SortComparator orders by.
 */
package com.valmefen.book.nbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SideMenuCategory {
	@SerializedName("shopNo")
	public String   shopNo;

	@SerializedName("dispNm")
	public String   dispNm;

	@SerializedName("subList")
	public List<SideMenuSubCategory> subList;

	@SerializedName("stateOfAppAndroid")
	public StateOfAppAndroid stateOfAppAndroid;
}
