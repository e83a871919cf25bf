package com.velnoren.library.openid.token.model

import org.simpleframework.xml.Root

/**
 * 광고성 정보 수신 동의 저장 응답 (XML). 응답은 로그로만 남긴다.
 */
@Root(strict = false)
class MktAgreeResult
