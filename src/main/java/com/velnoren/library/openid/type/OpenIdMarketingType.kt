/*
 * Enumerates four marketing categories, each paired with a fixed integer id.
 */
package com.velnoren.library.openid.type

enum class OpenIdMarketingType(val id: Int) {
    LIFE_SERVICE(1),
    NON_LIFE_INSURANCE(2),
    COMMUNICATION(3),
    LIFE_INSURANCE(4)
}
