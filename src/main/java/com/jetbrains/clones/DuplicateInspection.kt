/*
 * Checks a file only when a registered scope has its language, that scope's configuration is
 * enabled and the scope accepts the file. It then hashes the fragments of every accepted content
 * file of that language, groups them by hash, and reports each fragment of the checked file whose
 * hash occurs again, with three quick fixes built from the TextClone the scope returns. The
 * per-scope configuration in State sets the minimal weight and is the object the hide fix raises.
 */
package com.jetbrains.clones

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.core.DuplicateAnalyzer
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.languagescope.common.CommonDuplicateInspectionConfiguration
import com.jetbrains.clones.languagescope.common.HideDuplicatesFix
import com.jetbrains.clones.languagescope.common.NavigateToDuplicateFix
import com.jetbrains.clones.languagescope.common.ShowDuplicatesLikeThisFix
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment

/**
 * Reports each fragment of a file that stands again, by hash, elsewhere in the project's content.
 */
class DuplicateInspection : LocalInspectionTool() {
    class State {
        /**
         * Built once per inspection instance, so changes made to a configuration last as long as
         * the inspection does.
         */
        private val configurations = DuplicateScope.EP_NAME.extensionList.associateWith { it.createDefaultConfiguration() }

        fun findConfiguration(scope: DuplicateScope): CommonDuplicateInspectionConfiguration? = configurations[scope]
    }

    val state = State()

    override fun getShortName() = "DuplicatedCode"

    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean) = object : PsiElementVisitor() {
        override fun visitFile(file: PsiFile) = inspect(file, holder)
    }

    private fun inspect(file: PsiFile, holder: ProblemsHolder) {
        val project = file.project
        val virtualFile = file.virtualFile ?: return
        // The first scope whose language name equals the file language's display name; with none
        // the file is not checked.
        val scope = DuplicateScope.EP_NAME.extensionList.find { it.languageName == file.language.displayName } ?: return
        val configuration = state.findConfiguration(scope)
        if (configuration == null || !configuration.enabled || !scope.acceptsFile(project, virtualFile)) return

        val analyzer = DuplicateAnalyzer(scope)
        val fragments = mutableListOf<Pair<Long, TextFragment>>()
        // Every content file is analysed again for each checked file; returning true keeps the
        // iteration going.
        ProjectFileIndex.getInstance(project).iterateContent { contentFile ->
            val psiFile = if (contentFile.isDirectory) null else PsiManager.getInstance(project).findFile(contentFile)
            if (psiFile != null && psiFile.language.displayName == scope.languageName && scope.acceptsFile(project, contentFile)) {
                analyzer.getFragments(psiFile, configuration.minSize).mapTo(fragments) { (hash, range) -> hash to TextFragment(contentFile, range) }
            }
            true
        }
        val fragmentsByHash = fragments.groupBy({ it.first }, { it.second })

        // Outermost first, so that a fragment inside a reported one is passed over.
        val reported = mutableListOf<TextRange>()
        for ((hash, main) in fragments.filter { it.second.file == virtualFile }.sortedByDescending { it.second.range.length }) {
            // Removes the fragment itself, equal by file and range since TextFragment is a data
            // class; an empty rest means its hash is unique.
            val duplicates = fragmentsByHash.getValue(hash) - main
            if (duplicates.isEmpty() || reported.any { it.contains(main.range) }) continue
            // A null from the scope skips the fragment without recording its range, so fragments
            // inside it may still be reported.
            val textClone = scope.processDuplicate(project, TextClone(main, duplicates)) ?: continue
            reported += main.range
            val lineCount = main.range.subSequence(file.viewProvider.contents).count { it == '\n' } + 1
            holder.registerProblem(
                file, main.range, DuplicatesBundle.getMessage("duplicate.inspection.message", lineCount),
                ShowDuplicatesLikeThisFix(textClone), NavigateToDuplicateFix(textClone), HideDuplicatesFix(scope, textClone)
            )
        }
    }
}
