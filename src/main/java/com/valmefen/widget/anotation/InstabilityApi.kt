package com.valmefen.widget.anotation

/**
 * 기기나 OS 에 따라 결과가 달라질 수 있는 API 표시
 */
annotation class InstabilityApi
