// Stands in for the IDE platform API (com.intellij.openapi.ui and com.intellij.ui.dsl.builder): a
// Swing panel whose components are bound to properties, and the few builder calls that make one.
package com.intellij.openapi.ui

import javax.swing.BoxLayout
import javax.swing.JPanel

class DialogPanel : JPanel() {
  private class Binding(val apply: () -> Unit, val reset: () -> Unit, val isModified: () -> Boolean)

  private val bindings = mutableListOf<Binding>()

  init {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
  }

  fun bind(apply: () -> Unit, reset: () -> Unit, isModified: () -> Boolean) {
    bindings += Binding(apply, reset, isModified)
    reset()
  }

  fun apply() = bindings.forEach { it.apply() }

  fun reset() = bindings.forEach { it.reset() }

  fun isModified() = bindings.any { it.isModified() }
}
