/*
 * Adds no behaviour to ViewPager; the two constructors let it be built in code or inflated from
 * XML.
 */
package com.valmefen.book.nbook.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 검색 화면의 탭 페이지를 담는 ViewPager.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
