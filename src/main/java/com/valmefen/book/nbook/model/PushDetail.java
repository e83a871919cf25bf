/*
 * Wraps a single PushResData with a result code and message.
 */
package com.valmefen.book.nbook.model;

public class PushDetail{
	public String res_msg;
	public int res_code;
	public PushResData res_data;
}
