// Stands in for the IDE platform API (com.intellij.openapi.wm): a tool window and the factory that
// fills it.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.JPanel

class ToolWindow(val id: String) {
  val component = JPanel(BorderLayout())
}

interface ToolWindowFactory {
  fun createToolWindowContent(project: Project, toolWindow: ToolWindow)
}
