/*
 * Declares two empty interfaces, one generic over two type parameters.
 */
package com.intellij.openapi.graph.builder

interface GraphBuilder<N, E>

interface NodeGroupDescriptor
