/*
 * Display flags for a category, all kept as strings; sort must hold an integer for SortComparator.
 */
package com.valmefen.book.nbook.model;

import com.google.gson.annotations.SerializedName;

public class StateOfAppAndroid {
    @SerializedName("isVisible")
    public String isVisible;

    @SerializedName("isExpand")
    public String isExpand;

    @SerializedName("sort")
    public String sort;

    @SerializedName("isForward")
    public String isForward;

}
