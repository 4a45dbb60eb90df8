/*
 * Gathers each registered scope's own index configurable, made once with the page, and stacks
 * their components vertically under titled borders. The page counts as modified when any part
 * reports a change, and apply and reset pass on to every part.
 */
package com.jetbrains.clones.configuration

import com.intellij.openapi.options.Configurable
import com.jetbrains.clones.languagescope.DuplicateScope
import javax.swing.BorderFactory
import javax.swing.Box
import javax.swing.JComponent

/**
 * The settings page: the index settings of every registered language scope.
 */
class DuplicatesConfigurable : Configurable {
    private val configurables = DuplicateScope.EP_NAME.extensionList.map { it.createIndexConfigurable() }

    override fun getDisplayName(): String = DuplicatesBundle.getMessage("duplicate.settings.name")

    override fun createComponent(): JComponent = Box.createVerticalBox().apply {
        for (configurable in configurables) {
            add(configurable.createComponent().apply { border = BorderFactory.createTitledBorder(configurable.getDisplayName()) })
        }
    }

    override fun isModified() = configurables.any { it.isModified() }

    override fun apply() = configurables.forEach { it.apply() }

    override fun reset() = configurables.forEach { it.reset() }
}
