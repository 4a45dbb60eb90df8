/*
 * Exercises the loaded plug-in end to end over src/test/data through the shared Host: the reports,
 * the settings page, and the show, navigate and hide fixes. Since every test sees the same host
 * and configuration, tests that change settings put them back, by reset, apply or undo, so that
 * the three default reports hold for the others.
 */
package com.jetbrains.clones

import com.intellij.codeInsight.intention.CustomizableIntentionAction.RangeToHighlight
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.modcommand.ModHighlight
import com.intellij.modcommand.ModNavigate
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.jetbrains.clones.languagescope.common.HideDuplicatesFix
import com.jetbrains.clones.languagescope.common.NavigateToDuplicateFix
import com.jetbrains.clones.languagescope.common.ShowDuplicatesLikeThisFix
import com.jetbrains.clones.structures.TextFragment
import host.Host
import host.fix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.awt.Container
import java.io.File
import javax.swing.JCheckBox
import javax.swing.JScrollPane
import javax.swing.JTable

/** The plug-in as the start loads it, over the test data; one a process, as the core's application is. */
val host by lazy { Host(File("src/test/data")) }

class DuplicateJobsTest {
    private val ProblemDescriptor.file get() = psiElement.containingFile.virtualFile

    private fun problems() = host.inspect().map { "${it.file.name}:${host.lines(it.file, it.textRangeInElement)}: ${it.descriptionTemplate}" }

    /**
     * Walks the Swing tree for check boxes; every other child is treated as a container.
     */
    private fun Container.checkBoxes(): List<JCheckBox> = components.flatMap { if (it is JCheckBox) listOf(it) else (it as Container).checkBoxes() }

    @Test
    fun `a renamed copy of a body is reported once in each file, a different or lighter one is not`() {
        // Invoices spans one line more because its block comment sits inside the body; half and
        // halfAgain match but are not reported.
        assertEquals(
            listOf(
                "Invoices.kt:4-7: Duplicated code fragment (4 lines long)",
                "Orders.kt:5-7: Duplicated code fragment (3 lines long)",
                "Prices.kt:7-9: Duplicated code fragment (3 lines long)",
            ),
            problems()
        )
    }

    @Test
    fun `the settings page turns identifier anonymization off, and the renamed copies are no duplicates`() {
        val page = host.createSettingsPage()
        // Found by its label; it starts selected, as identifiers are anonymized by default.
        val identifiers = page.createComponent().checkBoxes().first { it.text == "Local identifiers" }
        assertTrue(identifiers.isSelected)
        identifiers.isSelected = false
        assertTrue(page.isModified())
        // Reset takes back the unapplied change, so the page is no longer modified.
        page.reset()
        assertTrue(identifiers.isSelected)
        assertFalse(page.isModified())

        identifiers.isSelected = false
        page.apply()
        try {
            assertFalse(page.isModified())
            // With identifiers hashed by their text, the renamed copies no longer share a hash.
            assertEquals(emptyList<String>(), problems())
        } finally {
            // Restored in finally because the other tests share this host.
            identifiers.isSelected = true
            page.apply()
        }
    }

    @Test
    fun `navigate moves to the next duplicate in sorted order, wrapping around, and highlights that file's fragments`() {
        val problems = host.inspect()
        // Reports come in path order: Invoices, Orders, Prices.
        val (invoices, orders, prices) = problems.map { TextFragment(it.file, it.textRangeInElement) }
        fun commandOf(problem: ProblemDescriptor) = problem.fix<NavigateToDuplicateFix>().perform(host.project, problem).unpack()

        // From Invoices the next duplicate is Orders, and only Orders' fragment is highlighted
        // there.
        assertEquals(
            listOf(ModNavigate(orders.file, -1, -1, orders.range.startOffset), ModHighlight(orders.file, listOf(highlight(orders)))),
            commandOf(problems[0])
        )
        // From Prices, the last, navigation wraps around to Invoices.
        assertEquals(ModNavigate(invoices.file, -1, -1, invoices.range.startOffset), commandOf(problems[2]).first())
        assertEquals(
            listOf(RangeToHighlight(problems[2].psiElement.containingFile, prices.range, EditorColors.SEARCH_RESULT_ATTRIBUTES)),
            problems[2].fix<NavigateToDuplicateFix>().getRangesToHighlight(host.project, problems[2])
        )
    }

    private fun highlight(fragment: TextFragment) =
        ModHighlight.HighlightInfo(fragment.range, EditorColors.SEARCH_RESULT_ATTRIBUTES, true)

    @Test
    fun `show lists every fragment in the Duplicates view, main first, unless the document changed since the fix was made`() {
        val table = (host.toolWindows.single { it.id == "Duplicates" }.component.getComponent(0) as JScrollPane).viewport.view as JTable
        // Raising the stamp marks the document as changed after this fix was made, so showing it
        // adds no rows.
        val stale = host.inspect()[1]
        val document = FileDocumentManager.getInstance().getDocument(stale.file) as DocumentEx
        document.modificationStamp = document.modificationStamp + 1
        stale.fix<ShowDuplicatesLikeThisFix>().applyFix(host.project, stale)
        assertEquals(0, table.rowCount)

        // Inspected again after the change, so this fix matches the current document; index 1 is
        // Orders, listed first as main.
        val fresh = host.inspect()[1]
        fresh.fix<ShowDuplicatesLikeThisFix>().applyFix(host.project, fresh)
        assertEquals(
            listOf(
                listOf("Orders.kt", 5, "val inStock = order.filter { it.inStock && it.count > 0 }"),
                listOf("Invoices.kt", 4, "val kept = lines.filter { it.inStock && it.count > 0 }"),
                listOf("Prices.kt", 7, "val available = items.filter { it.inStock && it.count > 0 }"),
            ),
            (0 until table.rowCount).map { row -> (0 until 3).map { table.model.getValueAt(row, it) } }
        )
    }

    @Test
    fun `hide raises the minimal size to the fragment's weight plus one, and undo brings it back`() {
        val problem = host.inspect().first()
        val fix = problem.fix<HideDuplicatesFix>()
        val configuration = (host.inspections.single() as DuplicateInspection).state.findConfiguration(fix.duplicateScope)!!
        fix.applyFix(host.project, problem)
        // The copied body weighs 17 + 15 + 14.
        assertEquals(47, configuration.minSize)
        assertEquals(emptyList<String>(), problems())

        // Undo gives back the original 45, and with it the three reports.
        UndoManager.getInstance(host.project).undo()
        assertEquals(45, configuration.minSize)
        assertEquals(3, problems().size)
    }
}
