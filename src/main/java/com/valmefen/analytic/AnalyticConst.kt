/*
 * Holds the preference file name and the keys under which AnalyticManager stores interface class
 * names.
 */
package com.valmefen.analytic

object AnalyticConst {
    const val PREF_NAME = "interparkAnalytic_analytics"
    const val INTERFACE_NAME_GA = "interparkAnalytic_google_analytics"
    const val INTERFACE_NAME_EGS = "interparkAnalytic_egs_analytics"
    const val INTERFACE_NAME_BRAZE = "interparkAnalytic_braze"
}
