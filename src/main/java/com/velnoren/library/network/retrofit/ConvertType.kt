/*
 * Enumerates three conversion choices: JSON, XML and scalar values.
 */
package com.velnoren.library.network.retrofit

enum class ConvertType {
    CONVERT_TYPE_JSON,
    CONVERT_TYPE_XML,
    CONVERT_TYPE_SCALARS,
}
