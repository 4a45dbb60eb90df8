/*
 * Supplies the Kotlin-specific rules for duplicate detection over a lighter syntax tree, matching
 * node and token types by their string names. findIndexedElements picks the FUN and PROPERTY nodes
 * that findFirstChildren yields from the root, and extractIndexedElements reduces each to its
 * expression body or its blocks. isNoise drops comments, KDoc content, whitespace and braces.
 * isAnonymized, driven by the flags in indexConfiguration, decides whether a token's text is
 * replaced. weightOf scores nodes, and shouldAnalyzeChildSubsequences limits statement-run
 * analysis to BLOCK nodes.
 */
package com.jetbrains.clones.languagescope

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.clones.core.findFirstChildren
import com.jetbrains.clones.languagescope.common.CommonDuplicateScope
import org.jetbrains.annotations.NonNls

internal class KotlinDuplicateScope : CommonDuplicateScope() {
    @NlsSafe
    override val languageName: String = "Kotlin"

    /**
     * Token types that isNoise skips wherever they appear.
     */
    @NonNls
    private val commonNoiseElements = setOf(
        "EOL_COMMENT",
        "BLOCK_COMMENT",
        "SEMICOLON",
        "WHITE_SPACE",
        "LBRACE",
        "RBRACE"
    )

    /**
     * Node types that isIgnoredAsDuplicate rejects as duplicates on their own.
     */
    @NonNls
    private val ignoredNodes = setOf(
        "BLOCK",
        "WHEN_ENTRY",
        "VALUE_ARGUMENT_LIST",
        "FUNCTION_LITERAL",
        "LAMBDA_EXPRESSION",
        "LAMBDA_ARGUMENT",
        "FUN",
        "BODY",
        "THEN"
    )

    /**
     * Token texts that weightOf scores as 0 when their parent is not a BLOCK.
     */
    private val ignoredTokens = setOf(
        "(", ")", ".", ",", "[", "]", "+", "=", "?:", "?.", "!!.", "{", "}", "$", "\${"
    )

    override fun acceptsFile(project: Project, file: VirtualFile): Boolean {
        return ProjectFileIndex.getInstance(project).isInSourceContent(file)
    }

    override fun findIndexedElements(ast: LighterAST): List<LighterASTNode> {
        val topDeclarations = ast.findFirstChildren(ast.root) { it.tokenType.toString() in setOf("FUN", "PROPERTY") }
        return topDeclarations.flatMap { node -> extractIndexedElements(ast, node) }
    }

    override fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean {
        val parent = ast.getParent(node)
        // Every direct child of a KDoc node counts as noise, whatever its own type.
        if (parent?.tokenType?.toString() == "KDoc") return true
        return node.tokenType.toString() in commonNoiseElements
    }

    override fun isAnonymized(ast: LighterAST, node: LighterASTTokenNode): Boolean {
        // The branches are checked in order. A called identifier follows anonymizeFunctions even
        // when it is lowercase, and other lowercase identifiers follow anonymizeIdentifiers. An
        // uppercase identifier under USER_TYPE is kept, as is any other uppercase identifier.
        // Every remaining token, such as a keyword, falls to the last check and yields true.
        return when {
            isFunctionName(ast, node) -> indexConfiguration.anonymizeFunctions
            isIdentifier(node) -> indexConfiguration.anonymizeIdentifiers
            isLiteral(node) -> indexConfiguration.anonymizeLiterals
            isType(ast, node) -> false
            !isClassName(node) -> true
            else -> false
        }
    }

    /**
     * The lowercase first letter separates "count" from a class-like name such as "Count", which
     * isClassName handles.
     */
    private fun isIdentifier(node: LighterASTTokenNode) =
        node.tokenType.toString() == "IDENTIFIER" && node.text.first().isLowerCase()


    /**
     * Returns null when the node or its parent has no parent.
     */
    private fun getGrandparent(ast: LighterAST, node: LighterASTNode): LighterASTNode? {
        return ast.getParent(
            ast.getParent(
                node
            ) ?: return null
        )
    }

    @NonNls
    private fun isFunctionName(ast: LighterAST, node: LighterASTTokenNode): Boolean {
        // A called name is an IDENTIFIER whose grandparent is a CALL_EXPRESSION.
        if (node.tokenType.toString() != "IDENTIFIER") return false
        val grandparent = getGrandparent(ast, node) ?: return false
        return grandparent.tokenType.toString() == "CALL_EXPRESSION"
    }

    @NonNls
    private fun isLiteral(node: LighterASTTokenNode) =
        node.tokenType.toString() in setOf("INTEGER_LITERAL", "FLOAT_CONSTANT", "REGULAR_STRING_PART")

    private fun isClassName(node: LighterASTTokenNode) =
        node.tokenType.toString() == "IDENTIFIER" && node.text.first().isUpperCase()

    @NonNls
    private fun isType(ast: LighterAST, node: LighterASTTokenNode): Boolean {
        // An IDENTIFIER whose grandparent is USER_TYPE is a type reference, which isAnonymized
        // never replaces.
        if (node.tokenType.toString() != "IDENTIFIER") return false
        val grandparent = getGrandparent(ast, node)
        return grandparent?.tokenType?.toString() == "USER_TYPE"
    }

    override fun shouldAnalyzeChildSubsequences(ast: LighterAST, parent: LighterASTNode): Boolean {
        // Only the children of a BLOCK, meaning its statements, are analyzed as runs of
        // consecutive nodes.
        return parent.tokenType.toString() == "BLOCK"
    }

    override fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean {
        return node.tokenType.toString() in ignoredNodes
    }

    override fun weightOf(ast: LighterAST, node: LighterASTNode): Int {
        val parent = ast.getParent(node)
        // The parent check comes first. Any direct child of a BLOCK weighs 3, even a "{" token. A
        // token elsewhere weighs 1, or 0 if its text is in ignoredTokens, so "x" gives 1 and "("
        // gives 0. A composite node outside a BLOCK weighs 0.
        return when {
            parent?.tokenType?.toString() == "BLOCK" -> 3
            node is LighterASTTokenNode -> {
                if (node.text in ignoredTokens) 0 else 1
            }
            else -> 0
        }
    }

    // Expression-bodied declarations index the expression after "=", others their blocks
    private fun extractIndexedElements(ast: LighterAST, node: LighterASTNode): List<LighterASTNode> {
        val children = ast.getChildren(node)
        // For "fun f() = 1", the "=" appears as a direct child token, which marks an expression
        // body.
        val isExpression = children.any { it is LighterASTTokenNode && it.text == "=" }
        return if (isExpression) {
            // For an expression body the last child that is not noise is taken as the expression,
            // which assumes that no accessor follows it in the declaration.
            listOf(children.last { !isNoise(ast, it) })
        } else {
            ast.findFirstChildren(node) { it.tokenType.toString() == "BLOCK" }
        }
    }
}
