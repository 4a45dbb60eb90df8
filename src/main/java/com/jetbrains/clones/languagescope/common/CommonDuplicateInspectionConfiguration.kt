/*
 * Holds one scope's mutable minimal fragment weight and its enabled switch.
 */
package com.jetbrains.clones.languagescope.common

class CommonDuplicateInspectionConfiguration(var minSize: Int, var enabled: Boolean)
