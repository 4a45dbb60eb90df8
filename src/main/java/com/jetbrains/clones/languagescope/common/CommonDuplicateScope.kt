/*
 * Gives every language scope common behaviour. Settings are looked up by languageName on first use
 * and edited through DuplicatesCommonConfigurable, and found clones are returned unchanged.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.jetbrains.clones.configuration.CommonDuplicateSettings
import com.jetbrains.clones.configuration.DuplicateLanguageState
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.structures.TextClone

abstract class CommonDuplicateScope : DuplicateScope {
    /**
     * Lazy, so that the lookup runs only after a subclass has initialized its overriding
     * languageName.
     */
    override val indexConfiguration: DuplicateLanguageState by lazy {
        CommonDuplicateSettings.getInstance().getOrRegister(languageName)
    }

    override fun createIndexConfigurable(): Configurable {
        return DuplicatesCommonConfigurable(languageName, indexConfiguration)
    }

    override fun createDefaultConfiguration(): CommonDuplicateInspectionConfiguration {
        return CommonDuplicateInspectionConfiguration(45, true)
    }

    override fun processDuplicate(project: Project, textClone: TextClone): TextClone? {
        return textClone
    }
}
