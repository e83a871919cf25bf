/*
 * Lists client apps with their client id, English and Korean names, and Android package name.
 */
package com.velnoren.library.openid.token

enum class OpenIdClientId(val id : String, val appNameEn: String, val appNameKr : String, val packageName: String) {
    SHOP_APP("shop-app", "Shop", "", "com.velnoren.shop"),
    PET_APP("pet-app", "PET","펫", "com.valmefen.pet"),
    BOOK_APP("book-app", "nbook", "도서", "com.valmefen.app"),
    /**
     * Has the same id as SHOP_APP, so the id alone does not identify one entry.
     */
    OPENID_SAMPLE_APP("shop-app", "Shop", "openid" , "com.velnoren.library.openid")
}
