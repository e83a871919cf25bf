/*
 * String codes for the shop, book and pet sections.
 */
package com.velnoren.library.openid.type

object OpenIdSectionType {
    const val SHOP = "20"       //shop
    const val BOOK = "30"       //book
    const val PET = "22"        //pet
}
