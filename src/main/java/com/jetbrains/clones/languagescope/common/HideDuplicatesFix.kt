/*
 * Raises the duplicate-size threshold for this scope so that the flagged fragment no longer
 * counts. It computes the fragment's weight with DuplicateAnalyzer and writes weight plus one into
 * the current inspection profile. The previous value is kept so that undo and redo can switch
 * between the two values. setOption is the single writer for apply, undo and redo; it returns null
 * when the file or the scope configuration is missing, and then no undo entry is recorded.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.codeInsight.intention.LowPriorityAction
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.command.undo.BasicUndoableAction
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.psi.PsiManager
import com.jetbrains.clones.DuplicateInspection
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.core.DuplicateAnalyzer
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.structures.TextClone

/**
 * An action to change the minimum size threshold for duplicates
 * in response to the presence of an unwanted duplicate fragment.
 */
class HideDuplicatesFix(val duplicateScope: DuplicateScope, val textClone: TextClone) : LocalQuickFix, LowPriorityAction {
    override fun getFamilyName(): String {
        return DuplicatesBundle.getMessage("duplicate.inspection.fix.hide.family")
    }

    /**
     * Runs outside a write action, because the fix changes inspection profile settings rather than
     * document text.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        val vFile = descriptor.psiElement.containingFile.virtualFile
        val analyzer = DuplicateAnalyzer(duplicateScope)
        // For example, a fragment of weight 40 gives a new minimum of 41, one above the hidden
        // fragment's own weight.
        val newMinSize = analyzer.getFragmentWeight(descriptor.psiElement.containingFile, textClone.main.range) + 1
        val oldMinSize = setOption(project, vFile, newMinSize)
        // An undo entry tied to the file is registered only when a previous value was actually
        // found and replaced.
        oldMinSize?.let {
            UndoManager.getInstance(project).undoableActionPerformed(object : BasicUndoableAction(vFile) {
                override fun undo() { setOption(project, vFile, it) }
                override fun redo() { setOption(project, vFile, newMinSize) }
            })
        }
    }

    /**
     * Returns the minimum size that was in effect before the change, or null when nothing was
     * changed.
     */
    private fun setOption(project: Project, file: VirtualFile, newMinSize: Int): Int? {
        val psiFile = PsiManager.getInstance(project).findFile(file) ?: return null
        var oldMinSize: Int? = null
        @Suppress("DEPRECATION") val inspectionKey = Key.create<DuplicateInspection>("DuplicatedCode")
        val profile = InspectionProjectProfileManager.getInstance(project).currentProfile
        // If the scope has no configuration in the inspection state, the settings stay as they are
        // and null is returned.
        profile.modifyToolSettings(inspectionKey, psiFile) { duplicateInspection ->
            val languageSettings = duplicateInspection.state.findConfiguration(duplicateScope)
            oldMinSize = languageSettings?.minSize
            languageSettings?.minSize = newMinSize
        }
        return oldMinSize
    }
}
