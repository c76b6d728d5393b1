/*
 * Compares a PieceEntry's start with a fixed key and returns negative, zero or positive.
 */
package com.obrovex.engbook.level1

import kotlin.comparisons.compareValues

class FindPieceSelector<T : Comparable<T>>(private val key: T) : (AlFilesDOC.PieceEntry) -> Int {
    override fun invoke(o: AlFilesDOC.PieceEntry): Int {
        return compareValues(o.start, key)
    }
}
