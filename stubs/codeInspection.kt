// Stands in for the IDE platform API (com.intellij.codeInspection): inspections, the problems they
// find and the quick fixes offered on them.
package com.intellij.codeInspection

import com.intellij.codeInsight.intention.CustomizableIntentionAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor

interface LocalQuickFix {
  fun getName(): String = getFamilyName()
  fun getFamilyName(): String
  fun applyFix(project: Project, descriptor: ProblemDescriptor)
  fun startInWriteAction(): Boolean = true
  fun getRangesToHighlight(project: Project?, descriptor: ProblemDescriptor?): List<CustomizableIntentionAction.RangeToHighlight> = emptyList()
}

class ProblemDescriptor(
  val psiElement: PsiElement,
  val textRangeInElement: TextRange,
  val descriptionTemplate: String,
  val fixes: List<LocalQuickFix>,
)

class ProblemsHolder {
  val results = mutableListOf<ProblemDescriptor>()

  fun registerProblem(element: PsiElement, rangeInElement: TextRange, descriptionTemplate: String, vararg fixes: LocalQuickFix) {
    results += ProblemDescriptor(element, rangeInElement, descriptionTemplate, fixes.toList())
  }
}

abstract class LocalInspectionTool {
  /**
   * Abstract in this stub, whereas the platform's LocalInspectionTool derives a default short name
   * from the class name.
   */
  abstract fun getShortName(): String
  abstract fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor
}
