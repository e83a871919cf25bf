package com.valmefen.widget.permission

/** 카메라 권한 */
class RequestedCamera : RequestedPermissionType()
