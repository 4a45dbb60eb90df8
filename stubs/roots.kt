// Stands in for the IDE platform API (com.intellij.openapi.roots): the project's file index, over
// the content roots that the host hands in.
package com.intellij.openapi.roots

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

class ProjectFileIndex(private val contentRoots: List<VirtualFile>) {
  /**
   * Content roots pass; platform needs source roots.
   */
  fun isInSourceContent(file: VirtualFile) = contentRoots.any { VfsUtilCore.isAncestor(it, file, false) }

  /** Visits every file and folder under the content roots until the iterator answers false. */
  fun iterateContent(iterator: ContentIterator) = contentRoots.all { VfsUtilCore.iterateChildrenRecursively(it, null, iterator) }

  companion object {
    fun getInstance(project: Project): ProjectFileIndex = project.getService(ProjectFileIndex::class.java)
  }
}
