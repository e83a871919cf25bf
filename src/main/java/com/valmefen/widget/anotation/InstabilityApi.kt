package com.valmefen.widget.anotation

/**
 * 기기나 OS 버전에 따라 결과가 달라질 수 있는 API 표시.
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
annotation class InstabilityApi
