/*
 * Two-value result of CheckLanguage.check, telling a Simplified Chinese China locale apart from
 * all others.
 */
package com.evvavik.bbt_evvavik.methods

enum class LanguageCountry {
    China,
    Others,
}
