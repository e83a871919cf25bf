/*
 * Holds one splash entry that Gson parses from the JSON keys in its annotations, and lets it pass
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must handle
 * the fields in the same order: the nested entry list first, then the eight strings.
 */
package com.valmefen.splash.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SplashList(
    @SerializedName("imgUrl") var imgUrl: MutableList<SplashList>? = null,
    @SerializedName("itemNo") var itemNo: String? = null,
    @SerializedName("dispStrDts") var dispStrDts: String? = null, // 시작날짜
    @SerializedName("dispEndDts") var dispEndDts: String? = null, // 종료날짜
    @SerializedName("body") var body: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("bot") var bot: String? = null,
    @SerializedName("param1") var param1: String? = null,
    @SerializedName("param2") var param2: String? = null,
    ): Parcelable {
    /**
     * Reads fields back in writeToParcel's order. The list is always rebuilt as a new ArrayList,
     * so an entry parceled with a null imgUrl comes back with a non-null list.
     */
    constructor(parcel: Parcel) : this(
        ArrayList<SplashList>().apply { parcel.readList(this, SplashList::class.java.classLoader) },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(imgUrl)
        dest.writeString(itemNo)
        dest.writeString(dispStrDts)
        dest.writeString(dispEndDts)
        dest.writeString(body)
        dest.writeString(title)
        dest.writeString(bot)
        dest.writeString(param1)
        dest.writeString(param2)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable framework finds this object by the name CREATOR and uses it to rebuild
     * entries and arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<SplashList> {
        override fun createFromParcel(parcel: Parcel): SplashList {
            return SplashList(parcel)
        }

        override fun newArray(size: Int): Array<SplashList?> {
            return arrayOfNulls(size)
        }
    }

}
