// Stands in for the IDE platform API (com.intellij.codeInsight.intention).
package com.intellij.codeInsight.intention

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/** Marks an action that is listed after the others. */
interface LowPriorityAction

interface CustomizableIntentionAction {
  /** A range of the element's file to highlight while the action is chosen. */
  data class RangeToHighlight(val element: PsiElement, val range: TextRange, val highlightKey: TextAttributesKey)
}
