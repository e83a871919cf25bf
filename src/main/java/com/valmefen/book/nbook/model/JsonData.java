/*
 * Pairs an int flag with an untyped data payload.
 */
package com.valmefen.book.nbook.model;

public class JsonData {
    public int flag;
    public Object data;
}
