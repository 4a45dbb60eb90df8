/*
 * Moves the caret to the next duplicate of a clone and highlights every fragment of that clone
 * found in the target file. Duplicates are ordered by a string key made of the file path and the
 * start offset. The next duplicate is the first key after the main fragment, wrapping around to
 * the first key. perform chains a navigate command and a highlight command. getRangesToHighlight
 * marks the main fragment in the current file.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.codeInsight.intention.CustomizableIntentionAction
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCommandQuickFix
import com.intellij.modcommand.ModHighlight
import com.intellij.modcommand.ModNavigate
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.openapi.project.Project
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment

class NavigateToDuplicateFix(private val textClone: TextClone) : ModCommandQuickFix() {
  override fun getName(): String =
    DuplicatesBundle.getMessage("duplicate.inspection.fix.navigate.name", textClone.duplicates.size)

  override fun getFamilyName(): String = DuplicatesBundle.getMessage("duplicate.inspection.fix.navigate.family")

  private data class SortableDuplicate(val duplicate: TextFragment,
                                       private val sortableID: String) : Comparable<SortableDuplicate> {
    // The key is compared as text, not as numbers: in the same file, offset 100 ("…100") sorts
    // before offset 20 ("…20").
    constructor(duplicate: TextFragment) : this(duplicate, duplicate.file.path + duplicate.range.startOffset)

    override fun compareTo(other: SortableDuplicate): Int {
      return this.sortableID.compareTo(other.sortableID)
    }
  }

  /**
   * Returns the duplicate that follows the main fragment in sorted order,
   * wrapping around to the first one.
   */
  private fun findNextDuplicate(): TextFragment {
    // A single duplicate is the only possible target, so no sorting is needed.
    if (textClone.duplicates.size == 1) {
      return textClone.duplicates.first()
    }
    val sortedDuplicates = textClone.duplicates.map { SortableDuplicate(it) }.sorted()
    val mainDuplicate = SortableDuplicate(textClone.main)
    // Example: keys "/a.kt5" and "/b.kt1" with main "/a.kt9" pick "/b.kt1"; a main of "/c.kt0" has
    // no larger key and wraps to "/a.kt5".
    val duplicate = sortedDuplicates.find { it > mainDuplicate } ?: sortedDuplicates.first()
    return duplicate.duplicate
  }


  override fun getRangesToHighlight(project: Project?, descriptor: ProblemDescriptor?):
    MutableList<CustomizableIntentionAction.RangeToHighlight> =
    descriptor?.psiElement?.containingFile?.let {
      mutableListOf(
        CustomizableIntentionAction.RangeToHighlight(
          it,
          textClone.main.range,
          EditorColors.SEARCH_RESULT_ATTRIBUTES
        )
      )
    } ?: ArrayList()

  override fun perform(project: Project, descriptor: ProblemDescriptor): ModCommand {
    val nextDuplicate = findNextDuplicate()
    val virtualFile = nextDuplicate.file

    // Both selection bounds are -1, so nothing is selected and only the caret moves to the
    // fragment start.
    val modNavigate = ModNavigate(virtualFile, -1, -1, nextDuplicate.range.startOffset)

    // The main fragment is added so that it is highlighted too when it lies in the target file.
    val allDuplicates = textClone.duplicates.asSequence() + textClone.main

    val textsInCurrentFile: List<ModHighlight.HighlightInfo> = allDuplicates
      .filter { it.file == virtualFile }
      .map(::createHighlighting)
      .toList()

    val modHighlight = ModHighlight(virtualFile, textsInCurrentFile)

    return modNavigate.andThen(modHighlight)

  }

  private fun createHighlighting(fragment: TextFragment): ModHighlight.HighlightInfo {
    return ModHighlight.HighlightInfo(
      fragment.range,
      EditorColors.SEARCH_RESULT_ATTRIBUTES,
      true
    )
  }
}
