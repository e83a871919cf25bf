/*
 * A single shared, stateless listener passes every touch on a view to
 * WebPopupActivity.handleOnTouch and returns false, so the view's own touch handling still runs.
 */
package com.valmefen.book.nbook.activity;

import android.view.MotionEvent;
import android.view.View;

public final class PopupTouchListener implements View.OnTouchListener {
    public static final PopupTouchListener instance = new PopupTouchListener();

    private PopupTouchListener() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        WebPopupActivity.handleOnTouch(view, event);
        return false;
    }
}
