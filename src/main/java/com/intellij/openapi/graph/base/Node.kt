/*
 * Declares an empty interface, the endpoint type of collapsed edges.
 */
package com.intellij.openapi.graph.base

interface Node
