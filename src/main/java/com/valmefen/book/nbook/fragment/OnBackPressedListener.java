/*
 * Declares one callback method that a screen implements to handle back presses.
 */
package com.valmefen.book.nbook.fragment;

public interface OnBackPressedListener {
	public void onBackPressed();
}
