package com.valmefen.noticenter

import android.content.Context
import com.valmefen.book.nbook.utility.SingletonHolder

/**
 * The notification centre's singletons live as long as the process; a test that starts from its own
 * application makes them anew with this.
 */
fun resetSingleton(holder: SingletonHolder<*, *>, type: Class<*>) {
    val constructor = type.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }
    SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(holder, null)
    SingletonHolder::class.java.getDeclaredField("creator").apply { isAccessible = true }
        .set(holder, { context: Context -> constructor.newInstance(context) })
}
