/*
 * Provides list and syntax-tree helpers. One splits a list into overlapping windows whose summed
 * weight reaches a minimum. Others fold values, node hashes or hasher results into one Long with
 * multiplier 37, and hash element types and tokens. The last walks a lighter AST and collects the
 * outermost nodes that match a condition.
 */
package com.jetbrains.clones.core

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.psi.impl.source.tree.RecursiveLighterASTNodeWalkingVisitor
import com.intellij.psi.tree.IElementType

/**
 * Splits the list into windows of element with the given minimal weight.
 * Weight of every element is calculated using provided function.
 * The windows are overlapping.
 * Example: given list=[1,2,3,4] with minWeight=5, windows would be [1,2,3], [2,3], [3,4].
 * Example 2: given list=[3,3,3,3] with minWeight=5, windows would be [3,3], [3,3], [3,3]
**/
fun <T> List<T>.weightedWindow(minWeight:Int, weightBy:(T) -> Int):List<List<T>> {
   // cumulativeSum[i] holds the weight total of elements 0..i, so any range's weight is the
   // difference of two prefix sums.
   val weights = map(weightBy)
   fun cumulativeSum(): List<Int> {
      val res = mutableListOf<Int>()
      weights.fold(0) { sum, el ->
         val next = sum + el
         res.add(next)
         next
      }
      return res
   }
   val cumulativeSum = cumulativeSum()
   fun getWeight(position: Int): Int =
      when {
         position in cumulativeSum.indices -> cumulativeSum[position]
         // Past the end, positions clamp to the full total and negatives give 0, so weightOf(0..k)
         // subtracts getWeight(-1)=0.
         position >= cumulativeSum.size -> cumulativeSum.lastOrNull() ?: 0
         else -> 0
      }

   fun weightOf(range: IntRange): Int = getWeight(range.last) - getWeight(range.first - 1)

   // Shrinks from the left first, then slides both ends, then grows rightwards. For [1,2,3,4] with
   // minWeight 5, window 2..2 (weight 3) slides to 2..3 (weight 7).
   fun findNext(window: IntRange): IntRange {
      val withoutFirst = (window.first + 1)..window.last
      return when {
         weightOf(withoutFirst) >= minWeight -> withoutFirst
         weightOf((window.first + 1)..(window.last + 1)) >= minWeight -> (window.first + 1)..(window.last + 1)
         else -> (window.first)..(window.last + 1)
      }
   }
   // Yields null when the total weight never reaches minWeight.
   val firstEnd = (0..this.size).firstOrNull { weightOf(0..it) >= minWeight }
   // Stops at the first window whose end passes the last index.
   return if (firstEnd == null) emptyList() else generateSequence(0..firstEnd) { findNext(it) }.takeWhile { it.last < this.size }.mapTo(mutableListOf()) { this.slice(it) }
}
/**
 * Long overflow wraps silently, so the result depends on element order.
 */
fun List<Long>.longHash():Long = fold(0L) { acc, current -> acc * 37 + current }
fun nodeListHash(nodes: List<NodeHash>):Long = nodes.fold(0L){ acc, current -> acc * 37 + current.hash }
fun nodeListHash(hasher: LightAstNodeHasher, nodes: List<LighterASTNode>):Long = nodes.fold(0L){ acc, current -> acc * 37 + hasher.getHashInfo(current).hash }
fun IElementType.hash():Long = this.language.id.hashCode() + 37L*debugName.hashCode()
/**
 * Anonymized hashing ignores the token text, so tokens of the same type hash equal.
 */
fun hashOf(node: LighterASTTokenNode, anonymized:Boolean):Long =  if (anonymized) node.tokenType.hash() else node.text.hashCode().toLong()

fun LighterAST.findFirstChildren(node:LighterASTNode, condition:(LighterASTNode) -> Boolean):List<LighterASTNode> {
   val nodes = mutableListOf<LighterASTNode>()
   object : RecursiveLighterASTNodeWalkingVisitor(this@findFirstChildren) {
      // Matching nodes are not descended into, so only the outermost matches are kept, including
      // the start node.
      override fun visitNode(element: LighterASTNode) {
         if (condition(element)) {
            nodes.add(element)
         } else {
            super.visitNode(element)
         }
      }
   }.visitNode(node)
   return nodes
}
