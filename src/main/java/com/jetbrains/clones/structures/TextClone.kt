package com.jetbrains.clones.structures

import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile

/**
 * Equality is by file and range, which lets the main fragment be subtracted from its hash group.
 */
data class TextFragment(val file: VirtualFile, val range: TextRange)

/**
 * A fragment and the fragments elsewhere that duplicate it.
 */
data class TextClone(val main: TextFragment, val duplicates: List<TextFragment>)
