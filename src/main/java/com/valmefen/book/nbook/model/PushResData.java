/*
 * Holds one push message with nested Content; both are Serializable, and the message formats its
 * type and date for display.
 */
package com.valmefen.book.nbook.model;

import android.content.Context;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushResData implements Serializable{
	public String msg_type;
	public String msg_yn;
	public String title;
	public String mem_no;
	public String app_id;
	public boolean is_new;
	public boolean isTopLine = false;
	public Content content;
	public int itemType;
	public long created;
	public long readtime;
	public String link;
	/**
	 * Maps known type codes to Korean labels and returns any other code unchanged. msg_type must
	 * not be null, since a switch on a null String throws NullPointerException.
	 */
	public String getMsgType(Context context){
		String s;
		switch (msg_type) {
			case "order": s = "주문"; break;
			case "event": s = "이벤트"; break;
			case "deliver": s = "배송"; break;
			case "plan": s = "기획전"; break;
			case "special": s = "특가"; break;
			case "notice": s = "공지"; break;
			case "etc": s = "기타"; break;
			default: s = msg_type; break;
		}
		return s;
	}
	public String msg_id;

	/**
	 * Treats created as milliseconds since the epoch and formats it as yyyy/MM/dd in the device's
	 * default time zone.
	 */
	public String getPushDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.KOREA);
		return sdf.format(new Date(created));
	}

	public static class Content implements Serializable{
		public String headline;
		public String message;
		public String image;
		public String title;
		public String target_os;
		public String bpImage;
		public String link;
		public String link_label;
	}
}
