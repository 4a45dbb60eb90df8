/*
 * Supplies message texts by key, such as the inspection's report text.
 */
package com.jetbrains.clones.configuration

import com.intellij.DynamicBundle

object DuplicatesBundle : DynamicBundle("messages.DuplicatesBundle")
