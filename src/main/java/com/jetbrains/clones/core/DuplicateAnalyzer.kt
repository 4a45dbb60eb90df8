package com.jetbrains.clones.core

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.tree.RecursiveLighterASTNodeWalkingVisitor
import com.jetbrains.clones.languagescope.DuplicateScope

class DuplicateAnalyzer(private val scope: DuplicateScope) {
    /**
     * The weight of the outermost non-noise nodes that lie inside the range.
     */
    fun getFragmentWeight(psiFile: PsiFile, range: TextRange): Int {
        val ast = psiFile.node.lighterAST
        val hasher = LightAstNodeHasher(ast, scope)
        // Only the outermost nodes inside the range are summed; a node's weight already includes
        // its children.
        return ast.findFirstChildren(ast.root) { range.contains(it.range) }
            .filterNot { scope.isNoise(ast, it) }
            .sumOf { hasher.getHashInfo(it).weight }
    }

    /**
     * The hash and range of every fragment of the file that weighs at least [minSize]: single
     * nodes, and windows of two or more consecutive children where the scope asks for them.
     */
    fun getFragments(psiFile: PsiFile, minSize: Int): List<Pair<Long, TextRange>> {
        val ast = psiFile.node.lighterAST
        val hasher = LightAstNodeHasher(ast, scope)
        val fragments = mutableListOf<Pair<Long, TextRange>>()
        val visitor = object : RecursiveLighterASTNodeWalkingVisitor(ast) {
            override fun visitNode(element: LighterASTNode) {
                if (scope.isNoise(ast, element)) return
                val hashInfo = hasher.getHashInfo(element)
                // A child never weighs more than its parent, so a light node has no fragment below it.
                if (hashInfo.weight < minSize) return
                // An ignored node is not reported itself, but its children and windows are still
                // searched.
                if (!scope.isIgnoredAsDuplicate(ast, element)) fragments += hashInfo.hash to element.range
                if (scope.shouldAnalyzeChildSubsequences(ast, element)) {
                    // Single children are already fragments as nodes, so only windows of two or
                    // more are added.
                    ast.getChildren(element).filterNot { scope.isNoise(ast, it) }
                        .weightedWindow(minSize) { hasher.getHashInfo(it).weight }
                        .filter { it.size >= 2 }
                        .forEach { fragments += nodeListHash(hasher, it) to TextRange(it.first().startOffset, it.last().endOffset) }
                }
                // The walk descends into children only past the checks above; noise and light
                // nodes end it.
                super.visitNode(element)
            }
        }
        scope.findIndexedElements(ast).forEach(visitor::visitNode)
        return fragments
    }

    private val LighterASTNode.range get() = TextRange(startOffset, endOffset)
}
