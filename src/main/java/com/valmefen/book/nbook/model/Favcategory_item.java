/*
 * Gson-bound shop and display entry carrying a name and a d2Yn flag.
 */
package com.valmefen.book.nbook.model;

import com.google.gson.annotations.SerializedName;

public class Favcategory_item {
    @SerializedName("shopNo")
    public String shopNo;

    @SerializedName("dispNo")
    public String dispNo;

    @SerializedName("dispNm")
    public String dispNm;

    @SerializedName("d2Yn")
    public String d2Yn;


    /**
     * Joins shopNo and dispNo with a pipe, so 1 and 20 give 1|20; a null field prints as null.
     */
    @Override
    public String toString() {
        return shopNo + "|" + dispNo;
    }
}
