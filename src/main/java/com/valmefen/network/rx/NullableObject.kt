package com.valmefen.network.rx

/**
 * null 이 넘어올 수 있는 값을 하나의 방법으로 처리하기 위해 감싸는 class
 */
class NullableObject<T>(val value:T?)
