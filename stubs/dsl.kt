// Stands in for the IDE platform API (com.intellij.ui.dsl.builder): builds a DialogPanel of rows.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JToggleButton
import kotlin.reflect.KMutableProperty0

class Cell<T : JComponent>(val component: T, internal val dialogPanel: DialogPanel)

class Row internal constructor(private val dialogPanel: DialogPanel, private val container: JPanel) {
  fun checkBox(text: String) = Cell(JCheckBox(text).also { container.add(it) }, dialogPanel)
}

class Panel internal constructor(private val dialogPanel: DialogPanel, private val container: JPanel) {
  /**
   * Each row's cells are stacked in the container's vertical box here, while the platform DSL lays
   * rows and cells out in a grid.
   */
  fun row(init: Row.() -> Unit) = Row(dialogPanel, container).init()

  fun buttonsGroup(title: String, init: Panel.() -> Unit) {
    val group = JPanel().apply {
      layout = BoxLayout(this, BoxLayout.Y_AXIS)
      border = BorderFactory.createTitledBorder(title)
    }
    container.add(group)
    Panel(dialogPanel, group).init()
  }
}

fun panel(init: Panel.() -> Unit) = DialogPanel().also { Panel(it, it).init() }

fun <T : JToggleButton> Cell<T>.bindSelected(property: KMutableProperty0<Boolean>): Cell<T> {
  dialogPanel.bind({ property.set(component.isSelected) }, { component.isSelected = property.get() }, { component.isSelected != property.get() })
  return this
}
