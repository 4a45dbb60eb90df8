// Stands in for the IDE platform API (com.intellij.openapi.options): a settings page.
package com.intellij.openapi.options

import javax.swing.JComponent

interface Configurable {
  fun getDisplayName(): String
  fun createComponent(): JComponent
  fun isModified(): Boolean
  /** Moves the values shown into the settings. */
  fun apply()
  /** Moves the settings into what is shown. */
  fun reset()
}
