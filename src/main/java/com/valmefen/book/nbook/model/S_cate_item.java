/*
 * Gson-bound category node with key, parentKey and level strings. toString joins shopNo and dispNo
 * with a pipe, so 3 and 41 give 3|41, and a null field prints as null.
 */
package com.valmefen.book.nbook.model;

import com.google.gson.annotations.SerializedName;

public class S_cate_item {

    @SerializedName("shopNo")
    public String  shopNo ;

    @SerializedName("dispNo")
    public String  dispNo ;

    @SerializedName("dispNm")
    public String  dispNm ;

    @SerializedName("key")
    public String  key ;

    @SerializedName("parentKey")
    public String  parentKey ;

    @SerializedName("level")
    public String  level ;

    @Override
    public String toString() {
        return shopNo + "|" + dispNo;
    }

}
