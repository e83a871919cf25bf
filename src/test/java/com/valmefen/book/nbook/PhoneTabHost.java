package com.valmefen.book.nbook;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * A phone's TabHost: Robolectric's own shadow keeps tabs in a list of its own and finds the
 * TabWidget only among an activity's views, so a TabHost in a fragment's view not yet attached has
 * none. With these shadows, which implements nothing, TabHost's own code runs as on a phone.
 */
@Implements(TabHost.class)
public class PhoneTabHost extends ShadowViewGroup {

    /** Its tab specs, likewise as on a phone (Robolectric's shadow keeps the indicator to itself). */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
