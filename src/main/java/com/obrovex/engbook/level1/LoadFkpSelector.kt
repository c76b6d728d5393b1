/*
 * Compares an FkpEntry's start with a fixed key, in the order the FkpBinTabComparator classes sort
 * by.
 */
package com.obrovex.engbook.level1

import kotlin.comparisons.compareValues

class LoadFkpSelector<T : Comparable<T>>(private val key: T) : (AlFilesDOC.FkpEntry) -> Int {
    override fun invoke(o: AlFilesDOC.FkpEntry): Int {
        return compareValues(o.start, key)
    }
}
