/*
 * Carries a list of PushResData with count, code and message.
 */
package com.valmefen.book.nbook.model;

import java.util.List;

public class PushList{
	public String res_msg;
	public List<PushResData> res_data;
	public int res_cnt;
	public int res_code;
}
