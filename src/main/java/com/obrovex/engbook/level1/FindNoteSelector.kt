/*
 * Compares a HrefEntry's position with a fixed key and returns negative, zero or positive.
 */
package com.obrovex.engbook.level1

import kotlin.comparisons.compareValues

class FindNoteSelector<T : Comparable<T>>(private val key: T) : (AlFilesDOC.HrefEntry) -> Int {
    override fun invoke(o: AlFilesDOC.HrefEntry): Int {
        return compareValues(o.position, key)
    }
}
