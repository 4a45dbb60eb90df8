/*
 * Keeps one table model per project service instance; showClonesData refills it, and the JTable
 * that the factory builds over the same model shows the new rows without the window being rebuilt.
 */
package com.jetbrains.clones.toolwindow

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.structures.TextClone
import javax.swing.JScrollPane
import javax.swing.JTable
import javax.swing.table.DefaultTableModel

/**
 * Holds the rows of the Duplicates view: one a fragment, with its file, line and first line of text.
 */
class DuplicateViewManager {
    val model = DefaultTableModel(
        arrayOf<Any>(
            DuplicatesBundle.getMessage("duplicate.view.file"),
            DuplicatesBundle.getMessage("duplicate.view.line"),
            DuplicatesBundle.getMessage("duplicate.view.text"),
        ), 0
    )

    fun showClonesData(textClone: TextClone) {
        // Old rows are cleared first, so the view shows only the latest clone.
        model.rowCount = 0
        for (fragment in listOf(textClone.main) + textClone.duplicates) {
            // A fragment whose file has no document is left out.
            val document = FileDocumentManager.getInstance().getDocument(fragment.file) ?: continue
            // Only the first line of the fragment's text, such as val inStock = order.filter { ...
            // } for the Orders body.
            val firstLine = fragment.range.subSequence(document.charsSequence).lineSequence().first()
            model.addRow(arrayOf<Any>(fragment.file.name, document.getLineNumber(fragment.range.startOffset) + 1, firstLine))
        }
    }

    companion object {
        fun getInstance(project: Project): DuplicateViewManager = project.getService(DuplicateViewManager::class.java)
    }
}

class DuplicateToolWindowFactory : ToolWindowFactory {
    override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
        toolWindow.component.add(JScrollPane(JTable(DuplicateViewManager.getInstance(project).model)))
    }
}
