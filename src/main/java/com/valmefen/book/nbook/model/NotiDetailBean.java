/*
 * Carries one notification's details and can be passed through a Parcel. writeToParcel and
 * readFromParcel move all thirteen fields in one fixed order. CREATOR rebuilds instances through
 * the Parcel constructor, which calls readFromParcel. The two other constructors give either empty
 * values or exactly the caller's values.
 */
package com.valmefen.book.nbook.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotiDetailBean implements Parcelable {
    public String app_id = "";
    public String mem_no = "";
    public String msg_type;
    public String msg_sub_type;
    public long created;
    public String date = "";
    public long readtime;
    public String title = "";
    public String message = "";
    public String link = "";
    public String link_label = "";
    public String msg_id = "";
    public String headline = "";

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    /**
     * Sets every String field to an empty string and both longs to 0. Even msg_type and
     * msg_sub_type, which have no initializer, therefore start non-null.
     */
    public NotiDetailBean() {
        app_id = "";
        mem_no = "";
        msg_type = "";
        msg_sub_type = "";
        created = 0;
        date = "";
        readtime = 0;
        title = "";
        message = "";
        link = "";
        link_label = "";
        msg_id = "";
        headline = "";
    }

    /**
     * Stores values as given, so a null argument stays null and overrides the empty-string
     * initializers.
     */
    public NotiDetailBean(String app_id, String mem_no, String msg_type, String msg_sub_type, long created,
                          String date, long readtime, String title, String message, String link, String link_label,
                          String msg_id, String headline) {
        super();
        this.app_id = app_id;
        this.mem_no = mem_no;
        this.msg_type = msg_type;
        this.msg_sub_type = msg_sub_type;
        this.created = created;
        this.date = date;
        this.readtime = readtime;
        this.title = title;
        this.message = message;
        this.link = link;
        this.link_label = link_label;
        this.msg_id = msg_id;
        this.headline = headline;
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 11 strings and 2 longs, with created fifth and readtime seventh. readFromParcel must
     * read the same types in the same order, since a Parcel has no field names and a mismatch
     * shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(app_id);
        dest.writeString(mem_no);
        dest.writeString(msg_type);
        dest.writeString(msg_sub_type);
        dest.writeLong(created);
        dest.writeString(date);
        dest.writeLong(readtime);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(link);
        dest.writeString(link_label);
        dest.writeString(msg_id);
        dest.writeString(headline);
    }

    /**
     * Mirrors writeToParcel one for one; a null written as a string comes back as null here,
     * replacing the empty default.
     */
    private void readFromParcel(Parcel src) { // 외부에서는 사용 금지
        app_id = src.readString();
        mem_no = src.readString();
        msg_type = src.readString();
        msg_sub_type = src.readString();
        created = src.readLong();
        date = src.readString();
        readtime = src.readLong();
        title = src.readString();
        message = src.readString();
        link = src.readString();
        link_label = src.readString();
        msg_id = src.readString();
        headline = src.readString();
    }

    /** NotiDetailBean 을 담은 Parcel 을 전달받았을 때, 이를 NotiDetailBean 로 변환해주는 생성자 */
    public NotiDetailBean(Parcel src) {
        readFromParcel(src);
    }

    /**
     * NotiDatailBean 객체들이 배열에 담길 때, 그 들의 배열을 전달받을 때 어떻게 담기고 전달될 것인가에 대한
     * 방법(메소드)들을 정의한 클래스 객체 static 는 클래스의 객체가 생성되지 않고도 멤버에 접근할 수
     * 있게한다
     */
    public static final Parcelable.Creator<NotiDetailBean> CREATOR = new Parcelable.Creator<NotiDetailBean>() {
        public NotiDetailBean createFromParcel(Parcel source) {

            return new NotiDetailBean(source);
        }

        // Used when arrays of beans are unparcelled; it only allocates, leaving every slot null.
        public NotiDetailBean[] newArray(int size) {
            return new NotiDetailBean[size];
        }
    };
}
