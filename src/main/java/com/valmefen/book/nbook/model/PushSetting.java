/*
 * Holds a settings response: code, message, two badge counts and cmd.
 */
package com.valmefen.book.nbook.model;

public class PushSetting{
	public String res_msg;
	public int res_code;
	public int badge_chat;
	public int badge;
	public String cmd;
}
