package com.valmefen.noticenter.api

import com.valmefen.noticenter.util.NotiCenterConstant
import com.velnoren.library.network.NetworkManager
import com.velnoren.library.network.retrofit.ConvertType

/**
 * 알림센터 서버 API (NotiCenterConstant.BASE_URL, JSON)
 */
object APIManager {
    val service: NotiCenterService by lazy {
        NetworkManager.getApiService<NotiCenterService>(NotiCenterConstant.BASE_URL, ConvertType.CONVERT_TYPE_JSON)
    }
}
