/*
 * Builds a settings page with three checkboxes bound to the anonymize flags of one
 * DuplicateLanguageState. The settings framework calls createComponent first. Until then, apply
 * and reset do nothing and isModified reports false.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import com.jetbrains.clones.configuration.DuplicateLanguageState
import com.jetbrains.clones.configuration.DuplicatesBundle
import javax.swing.JComponent

class DuplicatesCommonConfigurable(
    @param:NlsContexts.ConfigurableName
    private val name: String,
    private val configuration: DuplicateLanguageState,
) : Configurable {
    private var panel: DialogPanel? = null

    override fun getDisplayName() = name

    override fun createComponent(): JComponent {
        // Each call builds a new panel and replaces any earlier one, so later calls act on the
        // newest panel.
        panel = panel {
            buttonsGroup(DuplicatesBundle.getMessage("duplicate.settings.index.title")) {
                row {
                    checkBox(DuplicatesBundle.getMessage("duplicate.settings.index.identifiers"))
                        .bindSelected(configuration::anonymizeIdentifiers)
                }
                row {
                    checkBox(DuplicatesBundle.getMessage("duplicate.settings.index.functions"))
                        .bindSelected(configuration::anonymizeFunctions)
                }
                row {
                    checkBox(DuplicatesBundle.getMessage("duplicate.settings.index.literals"))
                        .bindSelected(configuration::anonymizeLiterals)
                }
            }
        }
        // panel was assigned just above, so the assertion cannot fail here.
        return panel!!
    }

    override fun apply() {
        // Writes the checkbox states back into the bound configuration properties.
        panel?.apply()
    }

    override fun reset() {
        // Reloads the checkboxes from the configuration, discarding unapplied edits.
        panel?.reset()
    }

    override fun isModified(): Boolean {
        return panel?.isModified() ?: false
    }
}
