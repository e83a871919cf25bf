/*
 * Holds constants for the Braze SDK: production and test API keys, the production SDK endpoint
 * host, and the names of custom user attributes the app reports.
 */
package com.valmefen.book.nbook.braze;

public class BrazeData {
    public static final String BRAZE_API_KEY = "YOUR_BRAZE_API_KEY"; // production
    public static final String TEST_BRAZE_API_KEY = "YOUR_TEST_BRAZE_API_KEY"; // test
    public static final String BRAZE_SDK_URL = "sdk.iad-05.braze.com"; // production

    public static final String ATTR_APP_VERSION = "bookAppVersion_Android";
    public static final String ATTR_PUSH_AGREE = "book_pushAgree";
    public static final String ATTR_PUSH_TIME = "book_pushAgreeTime_Android";
}
