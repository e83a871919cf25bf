package com.valmefen.widget.permission

/** 위치정보 권한 */
class RequestedLocation : RequestedPermissionType()
