/*
 * Pairs source and target nodes with a mutable edge collection, empty by default.
 */
package com.intellij.openapi.graph.builder.edges

import com.intellij.openapi.graph.base.Node

class CollapsedEdgeImpl(
  override val source: Node,
  override val target: Node,
  override val edges: MutableCollection<SingleEdge> = ArrayList(),
) : CollapsedEdge
