/*
 * Holds a result count, starting at 0, together with its data map.
 */
package com.valmefen.book.nbook.model;

import java.util.HashMap;

public class AsyncResult {
    public int cnt = 0;
    public HashMap<String, Object> data;
}
