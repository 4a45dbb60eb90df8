// Stands in for the IDE platform API (com.intellij.modcommand): what a quick fix asks the host to do,
// as data; the host carries it out.
package com.intellij.modcommand

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile

interface ModCommand {
  /** The single commands this one stands for, in order. */
  fun unpack(): List<ModCommand> = listOf(this)

  fun andThen(next: ModCommand): ModCommand = ModCompositeCommand(unpack() + next.unpack())
}

data class ModCompositeCommand(val commands: List<ModCommand>) : ModCommand {
  override fun unpack() = commands
}

/** Opens the file and moves the caret there; a selection of -1, -1 selects nothing. */
data class ModNavigate(val file: VirtualFile, val selectionStart: Int, val selectionEnd: Int, val caret: Int) : ModCommand

data class ModHighlight(val file: VirtualFile, val highlights: List<HighlightInfo>) : ModCommand {
  data class HighlightInfo(val range: TextRange, val attributesKey: TextAttributesKey, val hideByTextChange: Boolean)
}

/** A quick fix that answers with a ModCommand; the host performs it and carries the command out. */
abstract class ModCommandQuickFix : LocalQuickFix {
  abstract fun perform(project: Project, descriptor: ProblemDescriptor): ModCommand

  /**
   * Throws here; the platform's applyFix carries out the perform() command itself.
   */
  final override fun applyFix(project: Project, descriptor: ProblemDescriptor): Unit =
    throw UnsupportedOperationException("The host carries out the ModCommand of perform()")
}
