package com.valmefen.book.nbook.utility;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin callback that hands its argument, cast to String, to AppUtil.jsInjectAlert.
 */
public final class SingletonStringAction implements Function1 {
    public static final SingletonStringAction INSTANCE = new SingletonStringAction();

    private SingletonStringAction() {
    }

    @Override
    public final Object invoke(Object obj) {
        AppUtil.jsInjectAlert((String) obj);
        return null;
    }
}
