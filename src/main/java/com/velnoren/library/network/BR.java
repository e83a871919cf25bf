/*
 * Integer ids for the binding names _all, controller and view.
 */
package com.velnoren.library.network;

public class BR {
  public static final int _all = 0;
  public static final int controller = 1;
  public static final int view = 2;
}
