/*
 * Builds one T lazily from the first getInstance argument with double-checked locking; later calls
 * return that instance and ignore their argument.
 */
package com.valmefen.book.nbook.utility

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile
    private var instance: T? = null

    open fun getInstance(arg: A): T {
        val i: T?
        if (instance != null) {
            i = instance
        } else {
            synchronized(this) {
                i = if (instance != null) {
                    instance
                } else {
                    val created = creator!!(arg)
                    instance = created
                    // Dropping the creator lets its captured state be collected, since it is never
                    // called again.
                    creator = null
                    created
                }
            }
        }
        return i!!
    }
}
