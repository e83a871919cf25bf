/*
 * A WebView that reports each scroll change to an optional listener and can tell whether it still
 * has room to scroll vertically.
 */
package com.valmefen.book.nbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {
	public interface OnScrollChangedCallback {
		public void onScroll(int l, int t);
	}

	private OnScrollChangedCallback mOnScrollChangedCallback;

	public ExtendedWebView(Context context) {
		super(context);
	}

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean canScrollVertical(int direction) {
		int offset = computeVerticalScrollOffset();
		// Scrollable distance is the content height minus the visible height; it is zero when the
		// page fits.
		int range = computeVerticalScrollRange() - computeVerticalScrollExtent();

		if(range == 0) {
			return false;
		}

		// A negative direction asks about scrolling up; any other value asks about scrolling down
		// and allows one pixel of slack at the bottom, e.g. range 1000 with offset 999 returns
		// false.
		if(direction < 0) {
			return offset > 0;
		} else {
			return offset < range - 1;
		}
	}

	public OnScrollChangedCallback getOnScrollChangedCallback() {
		return mOnScrollChangedCallback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int ol, int ot) {
		super.onScrollChanged(l, t, ol, ot);

		if (mOnScrollChangedCallback != null) {
			mOnScrollChangedCallback.onScroll(l, t);
		}
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback mOnScrollChangedCallback) {
		this.mOnScrollChangedCallback = mOnScrollChangedCallback;
	}

}
