// Stands in for the IDE platform API (com.intellij.openapi.util): the localization markers.
package com.intellij.openapi.util

/** Marks a string that needs no translation. */
@Retention(AnnotationRetention.BINARY)
annotation class NlsSafe

class NlsContexts {
  /** Marks the display name of a settings page. */
  @Retention(AnnotationRetention.BINARY)
  annotation class ConfigurableName
}
