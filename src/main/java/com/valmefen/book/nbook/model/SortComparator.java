/*
 * Orders side menu categories ascending by stateOfAppAndroid.sort parsed as an int; a null state
 * or a non-numeric sort throws.
 */
package com.valmefen.book.nbook.model;

import java.util.Comparator;

public class SortComparator implements Comparator<SideMenuCategory> {
	@Override
	public int compare(SideMenuCategory arg0, SideMenuCategory arg1) {
		return Integer.parseInt(arg0.stateOfAppAndroid.sort) < Integer.parseInt(arg1.stateOfAppAndroid.sort) ? -1 : Integer.parseInt(arg0.stateOfAppAndroid.sort) > Integer.parseInt(arg1.stateOfAppAndroid.sort) ? 1 : 0;
	}
}
