/*
 * Hashes a token by its text or its type, per the scope's anonymization, and a composite node by
 * its type followed by its non-noise children's hashes; a composite weighs its own weight plus its
 * children's. getHashInfo recurses through itself, so children are cached before their parent.
 */
package com.jetbrains.clones.core

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.jetbrains.clones.languagescope.DuplicateScope

data class NodeHash(val hash: Long, val weight: Int)

/**
 * Hashes and weighs the nodes of one tree by the scope's rules, remembering each node's result.
 */
class LightAstNodeHasher(private val ast: LighterAST, private val scope: DuplicateScope) {
    private val hashes = HashMap<LighterASTNode, NodeHash>()

    fun getHashInfo(node: LighterASTNode): NodeHash = hashes.getOrPut(node) {
        if (node is LighterASTTokenNode) {
            NodeHash(hashOf(node, scope.isAnonymized(ast, node)), scope.weightOf(ast, node))
        } else {
            val children = ast.getChildren(node).filterNot { scope.isNoise(ast, it) }.map(::getHashInfo)
            NodeHash(
                (listOf(node.tokenType.hash()) + children.map { it.hash }).longHash(),
                scope.weightOf(ast, node) + children.sumOf { it.weight }
            )
        }
    }
}
