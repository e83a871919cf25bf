package com.valmefen.widget.permission

/** 전화권한 */
class RequestedCall : RequestedPermissionType()
