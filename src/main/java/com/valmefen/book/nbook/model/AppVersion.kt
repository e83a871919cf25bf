package com.valmefen.book.nbook.model

/**
 * Aos xml 파싱을 위한 bean
 */
data class AppVersion(
    val cmd: Int? = null,
    val title: String? = null,
    val message: String? = null,
    val etc: String? = null
)
