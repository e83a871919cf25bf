package com.velnoren.library.network.systemcheck.periodicinspection

import java.io.IOException

/*
 * html 에 error 가 섞여있을 때 정지시키기 위함
 */
internal class HtmlException(val html: String) : IOException()
