/*
 * Stateless singleton Kotlin function that casts its one argument to String, hands it to
 * AppUtil.handleCallbackResult and returns null.
 */
package com.valmefen.book.nbook.utility;

import kotlin.jvm.functions.Function1;

public final class AppUtilStringAction implements Function1 {
    public static final AppUtilStringAction INSTANCE = new AppUtilStringAction();

    private AppUtilStringAction() {
    }

    @Override
    public final Object invoke(Object obj) {
        AppUtil.handleCallbackResult((String) obj);
        return null;
    }
}
