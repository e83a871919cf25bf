package com.valmefen.widget.permission

/** 권한이 필요없는 경우 */
class RequestedNone : RequestedPermissionType()
