package com.valmefen.widget.util.image

/**
 * Disk caching choice for image loads; meanings are noted beside each member.
 */
enum class DiskCacheType {
    NONE,			// disk cache 사용하지 않음
    ALL,			// disk cache 사용
    DATA,			// disk data 만 사용
    RESOURCE,		// disk resource 만 사용
    AUTOMATIC		// Glide 가 최적의 것을 자동으로 선택
}
