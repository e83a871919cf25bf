/*
 * Gson-bound side menu subcategory keyed by shopNo and dispNo, with its display name.
 */
package com.valmefen.book.nbook.model;

import com.google.gson.annotations.SerializedName;

public class SideMenuSubCategory {
    @SerializedName("shopNo")
    public String  shopNo;

    @SerializedName("dispNo")
    public String  dispNo;

    @SerializedName("dispNm")
    public String  dispNm;

}
