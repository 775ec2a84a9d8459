/*
 * Returns LanguageCountry.China only when the system's first locale prints exactly as zh_CN_#Hans,
 * and Others for every other locale.
 */
package com.evvavik.bbt_evvavik.methods

import android.content.res.Resources

object CheckLanguage {

    fun check(): LanguageCountry{
        val value: LanguageCountry

        var country = Resources.getSystem().configuration.locales[0].toString()
        value = if(country=="zh_CN_#Hans")
            LanguageCountry.China
        else
            LanguageCountry.Others
        return value
    }

}
