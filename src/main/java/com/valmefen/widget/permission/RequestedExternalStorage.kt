package com.valmefen.widget.permission

/** 외부저장소 권한 */
class RequestedExternalStorage : RequestedPermissionType()
