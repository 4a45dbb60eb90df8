package com.jetbrains.clones.languagescope

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.clones.configuration.DuplicateLanguageState
import com.jetbrains.clones.languagescope.common.CommonDuplicateInspectionConfiguration
import com.jetbrains.clones.structures.TextClone

/**
 * The rules of one language: which files and nodes are searched, what is noise, how tokens hash
 * and what a node weighs.
 */
interface DuplicateScope {
    /** The display name of the language whose files this scope handles. */
    val languageName: String
    /**
     * The settings the scope hashes by, such as which tokens are anonymized.
     */
    val indexConfiguration: DuplicateLanguageState

    fun createIndexConfigurable(): Configurable
    /**
     * Called once per inspection instance.
     */
    fun createDefaultConfiguration(): CommonDuplicateInspectionConfiguration
    /**
     * May return a changed clone, or null to leave the duplicate unreported.
     */
    fun processDuplicate(project: Project, textClone: TextClone): TextClone?
    fun acceptsFile(project: Project, file: VirtualFile): Boolean
    /** The nodes under which duplicates are looked for. */
    fun findIndexedElements(ast: LighterAST): List<LighterASTNode>
    /**
     * Noise nodes are left out of hashes, weights, windows and the walk.
     */
    fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean
    /** Whether the token hashes by its type alone rather than by its text. */
    fun isAnonymized(ast: LighterAST, node: LighterASTTokenNode): Boolean
    /**
     * Whether runs of consecutive children are also taken as fragments.
     */
    fun shouldAnalyzeChildSubsequences(ast: LighterAST, parent: LighterASTNode): Boolean
    /**
     * An ignored node is not reported, but nodes below it still are.
     */
    fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean
    /**
     * The node's own weight only; the hasher adds the children's weights.
     */
    fun weightOf(ast: LighterAST, node: LighterASTNode): Int

    companion object {
        /**
         * Scopes are registered under this extension point name.
         */
        val EP_NAME = ExtensionPointName.create<DuplicateScope>("com.jetbrains.clones.duplicateScope")
    }
}
