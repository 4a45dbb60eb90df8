package com.intellij.openapi.graph.builder.edges

import com.intellij.openapi.graph.base.Node

interface SingleEdge

/**
 * An edge standing for several edges between the same two nodes, as when a group is collapsed.
 */
interface CollapsedEdge {
  val source: Node
  val target: Node
  /**
   * Mutable, so callers may add or remove edges through it.
   */
  val edges: MutableCollection<SingleEdge>
}
