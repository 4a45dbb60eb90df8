// Stands in for the IDE platform API (com.intellij.openapi.command.undo): the project's undo stack.
package com.intellij.openapi.command.undo

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

abstract class BasicUndoableAction(vararg val affectedFiles: VirtualFile) {
  abstract fun undo()
  abstract fun redo()
}

class UndoManager {
  private val undoStack = ArrayDeque<BasicUndoableAction>()

  fun undoableActionPerformed(action: BasicUndoableAction) = undoStack.addLast(action)

  /** Undoes the last action performed. */
  fun undo() = undoStack.removeLastOrNull()?.undo()

  companion object {
    fun getInstance(project: Project): UndoManager = project.getService(UndoManager::class.java)
  }
}
