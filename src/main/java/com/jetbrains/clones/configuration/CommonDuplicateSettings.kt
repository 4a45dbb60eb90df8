package com.jetbrains.clones.configuration

import com.intellij.openapi.application.ApplicationManager

/**
 * Which kinds of tokens a language's scope hashes by type only, so that they may differ between
 * duplicates.
 */
class DuplicateLanguageState {
    var anonymizeIdentifiers = true
    var anonymizeFunctions = false
    var anonymizeLiterals = true
}

class CommonDuplicateSettings {
    /**
     * One state per language name. It is made on first request and shared by later callers.
     */
    private val languageStates = HashMap<String, DuplicateLanguageState>()

    fun getOrRegister(languageName: String): DuplicateLanguageState =
        languageStates.getOrPut(languageName) { DuplicateLanguageState() }

    companion object {
        /**
         * An application service, so every project shares these settings.
         */
        fun getInstance(): CommonDuplicateSettings =
            ApplicationManager.getApplication().getService(CommonDuplicateSettings::class.java)
    }
}
