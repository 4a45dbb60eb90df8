package com.jetbrains.clones.languagescope.common

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.toolwindow.DuplicateViewManager

/**
 * Shows all fragments of the given [TextClone] in the duplicates view.
 *
 * The fix remembers the modification stamp of the main fragment's document
 * at the moment it was created and does nothing once that document has changed.
 */
class ShowDuplicatesLikeThisFix(private val textClone: TextClone) : LocalQuickFix {
    // Modification stamp of the main fragment's document when the fix was created
    private val version: Long?

    init {
        val document = FileDocumentManager.getInstance().getDocument(textClone.main.file)
        // This is null when no document exists, so the fix stays valid only while none appears.
        version = document?.modificationStamp
    }

    /**
     * The clone's ranges match the document stamp seen at creation, so any later edit makes the
     * fix do nothing.
     */
    private fun isValid() = FileDocumentManager.getInstance().getDocument(textClone.main.file)?.modificationStamp == version

    override fun getName(): String {
        // The count is one more than the duplicates because it includes the main fragment.
        return DuplicatesBundle.getMessage("duplicate.inspection.fix.name", textClone.duplicates.size + 1)
    }

    override fun getFamilyName(): String {
        return DuplicatesBundle.getMessage("duplicate.inspection.fix.family")
    }

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        if (isValid()) DuplicateViewManager.getInstance(project).showClonesData(textClone)
    }

    override fun startInWriteAction(): Boolean = false
}
