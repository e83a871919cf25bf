package com.velnoren.library.network.rx

/**
 * nullable 값을 머지할때 사용되는 object
 */
class NullableObject<T> constructor(val value: T?)
