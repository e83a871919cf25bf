/*
 * Sealed root for the request types: call, camera, external storage, location, or none.
 */
package com.valmefen.widget.permission

sealed class RequestedPermissionType
