package com.valmefen.book.nbook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A phone's WebView provider reading a file chooser's result: Robolectric has no provider to ask,
 * a phone's answers with the picked file's uri (null when cancelled or nothing was picked).
 */
@Implements(WebChromeClient.FileChooserParams.class)
public class PhoneFileChooser {

    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return null;
        return new Uri[]{data.getData()};
    }
}
