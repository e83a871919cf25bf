package com.velnoren.library.openid.token

/**
 * "01" and "02" are also used by LoginErrCode, so read these only for logout results.
 */
object LogoutErrCode {

    const val WRONG_TOKEN = "01"		// Token 이 서버에서 확인할 수 없는 형태의 경우
    const val EXPIRE_TOKEN = "02"	// Token 만료시간 확인
}
