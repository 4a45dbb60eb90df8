/*
 * Checks the Kotlin scope's single rules on small snippets parsed with the shared host's project:
 * weighted windows over plain numbers, noise, the indexed node of an expression body, and which
 * tokens are anonymized.
 */
package com.jetbrains.clones

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.jetbrains.clones.core.weightedWindow
import com.jetbrains.clones.languagescope.DuplicateScope
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.junit.Assert.assertEquals
import org.junit.Test

class RulesTest {
    /**
     * Fails unless exactly one registered scope names Kotlin.
     */
    private val scope get() = DuplicateScope.EP_NAME.extensionList.single { it.languageName == "Kotlin" }

    private fun nodesOf(code: String): Pair<LighterAST, List<LighterASTNode>> {
        val ast = KtPsiFactory(host.project).createFile(code).node.lighterAST
        // All nodes in pre-order, the root first.
        fun below(node: LighterASTNode): List<LighterASTNode> = listOf(node) + ast.getChildren(node).flatMap(::below)
        return ast to below(ast.root)
    }

    @Test
    fun `weighted windows are the overlapping runs that just reach the minimal weight`() {
        // With minimum 5: 1+2+3 reaches 6, 2+3 reaches 5, 3+4 reaches 7, and 4 alone never does.
        assertEquals(listOf(listOf(1, 2, 3), listOf(2, 3), listOf(3, 4)), listOf(1, 2, 3, 4).weightedWindow(5) { it })
        // Each start but the last gives 3+3, which is 6.
        assertEquals(List(3) { listOf(3, 3) }, listOf(3, 3, 3, 3).weightedWindow(5) { it })
        // The total, 4, stays below 5, so there is no window.
        assertEquals(emptyList<List<Int>>(), listOf(1, 2, 1).weightedWindow(5) { it })
    }

    @Test
    fun `documentation and comments are noise, code is not`() {
        val (ast, nodes) = nodesOf("/** Doc. */\nfun f() {\n    // line\n    /* block */ g()\n}")
        // Whitespace and braces are left out of the comparison, so the list names only
        // documentation and comment tokens.
        assertEquals(
            listOf("KDOC_START", "KDOC_SECTION", "KDOC_END", "EOL_COMMENT", "BLOCK_COMMENT"),
            nodes.filter { scope.isNoise(ast, it) && it.tokenType.toString() !in setOf("WHITE_SPACE", "LBRACE", "RBRACE") }.map { it.tokenType.toString() }
        )
    }

    @Test
    fun `an expression body is indexed by its expression, not by a trailing comment`() {
        val (ast, _) = nodesOf("fun twice(a: Int) = a * 2 // doubled\n")
        assertEquals(listOf("BINARY_EXPRESSION"), scope.findIndexedElements(ast).map { it.tokenType.toString() })
    }

    @Test
    fun `function names, identifiers, literals, types and class names are anonymized in that order of rules`() {
        val (ast, nodes) = nodesOf("fun f(a: Foo, b: bar) { val x = call(a, 1) + Bar.baz }")
        val anonymized = nodes.filterIsInstance<LighterASTTokenNode>().filter { it.tokenType.toString() != "WHITE_SPACE" }
            .associate { it.text.toString() to scope.isAnonymized(ast, it) }
        // true means the token hashes by type alone: the local x, the literal 1, the type bar and
        // the keyword val do, while call, Foo and Bar keep their text.
        assertEquals(false, anonymized["call"])
        assertEquals(true, anonymized["x"])
        assertEquals(true, anonymized["1"])
        assertEquals(false, anonymized["Foo"])
        assertEquals(true, anonymized["bar"])
        assertEquals(false, anonymized["Bar"])
        assertEquals(true, anonymized["val"])
    }
}
