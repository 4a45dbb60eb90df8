/*
 * Names the two threading models graph code can run under.
 */
package com.intellij.openapi.graph.threading

import org.jetbrains.annotations.ApiStatus

enum class GraphThreadingType {

  @ApiStatus.Experimental
  GRAPH_THREAD_BASED,

  OLD_EDT_BASED
}
