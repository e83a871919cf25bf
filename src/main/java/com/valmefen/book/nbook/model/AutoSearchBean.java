package com.valmefen.book.nbook.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One autocomplete suggestion. All fields start as empty strings until assigned or read from a
 * Parcel.
 */
public class AutoSearchBean implements Parcelable {
    public String PRD_NO = "";
    public String PRD_NM = "";
    public String DISP_PERSON = "";
    public String DTYPE = "";

    public AutoSearchBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match readFromParcel exactly: PRD_NO, PRD_NM, DISP_PERSON, DTYPE.
        dest.writeString(PRD_NO);
        dest.writeString(PRD_NM);
        dest.writeString(DISP_PERSON);
        dest.writeString(DTYPE);
    }

    private void readFromParcel(Parcel src) { // 외부에서는 사용 금지
        PRD_NO = src.readString();
        PRD_NM = src.readString();
        DISP_PERSON = src.readString();
        DTYPE = src.readString();
    }

    /** AutoSearchBean 을 담은 Parcel 을 전달받았을 때, 이를 AutoSearchBean 로 변환해주는 생성자 */
    public AutoSearchBean(Parcel src) {
        readFromParcel(src);
    }

    /**
     * AutoSearchBean 객체들이 배열에 담길 때, 그 들의 배열을 전달받을 때 어떻게 담기고 전달될 것인가에 대한
     * 방법(메소드)들을 정의한 클래스 객체 static 는 클래스의 객체가 생성되지 않고도 멤버에 접근할 수
     * 있게한다
     */
    public static final Creator CREATOR = new Creator() {
        public AutoSearchBean createFromParcel(Parcel source) {

            return new AutoSearchBean(source);
        }

        public AutoSearchBean[] newArray(int size) {
        return new AutoSearchBean[size];
        }
    };
}
