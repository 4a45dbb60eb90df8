/*
 * Declares grouping operations on a graph builder: refreshing groups, toggling a group node,
 * mapping between group nodes and descriptors, and grouping or ungrouping nodes externally.
 * Callers get the application-level implementation through getInstance.
 */
package com.intellij.openapi.graph.services

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.graph.base.Node
import com.intellij.openapi.graph.builder.GraphBuilder
import com.intellij.openapi.graph.builder.NodeGroupDescriptor

interface GraphGroupingService<N, E> {
  fun updateGroups(builder: GraphBuilder<N, E>, withCollapsedEdges: Boolean)
  fun toggleGroup(builder: GraphBuilder<N, E>, groupNode: Node, withCollapsedEdges: Boolean)
  fun getGroupNode(builder: GraphBuilder<N, E>, groupDescriptor: NodeGroupDescriptor?): Node?
  fun getGroupDescriptor(builder: GraphBuilder<N, E>, groupNode: Node?): NodeGroupDescriptor?
  fun isGroupOrFolderNode(builder: GraphBuilder<N, E>, node: Node): Boolean

  /**
   * groups nodes from [nodesToGroup] externally
   */
  fun groupNodesExternally(builder: GraphBuilder<N, E>, nodesToGroup: Collection<Node>, groupDescriptor: NodeGroupDescriptor): Node

  /**
   * Takes only the descriptor and no nodes, so the group to undo is identified by its descriptor
   * alone.
   */
  fun ungroupNodesExternally(builder: GraphBuilder<N, E>, groupDescriptor: NodeGroupDescriptor)

  companion object {
    // Looks up the service registered for the raw interface; type arguments are erased, so this
    // cast cannot check N and E.
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <N, E> getInstance(): GraphGroupingService<N, E> =
      ApplicationManager.getApplication().getService(GraphGroupingService::class.java) as GraphGroupingService<N, E>
  }
}
