// Stands in for the IDE platform API (com.intellij.profile.codeInspection): the project's inspection
// profile, holding the inspections that the host runs.
package com.intellij.profile.codeInspection

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement

class InspectionProfile(val tools: List<LocalInspectionTool>) {
  /** Hands the inspection whose short name is the key's name to the consumer, to change its settings. */
  fun <T : LocalInspectionTool> modifyToolSettings(key: Key<T>, element: PsiElement, consumer: (T) -> Unit) {
    // Ignores element; the platform picks a scoped tool by it.
    @Suppress("UNCHECKED_CAST")
    tools.find { it.getShortName() == key.toString() }?.let { consumer(it as T) }
  }
}

class InspectionProjectProfileManager(val currentProfile: InspectionProfile) {
  companion object {
    fun getInstance(project: Project): InspectionProjectProfileManager = project.getService(InspectionProjectProfileManager::class.java)
  }
}
