// Stands in for the IDE platform API (com.intellij.openapi.editor.colors): the editor's color keys.
package com.intellij.openapi.editor.colors

object EditorColors {
  @JvmField
  val SEARCH_RESULT_ATTRIBUTES: TextAttributesKey = TextAttributesKey.createTextAttributesKey("SEARCH_RESULT_ATTRIBUTES")
}
