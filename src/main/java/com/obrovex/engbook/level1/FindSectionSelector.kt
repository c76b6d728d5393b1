/*
 * Compares a SectionEntry's start with a fixed key and returns negative, zero or positive.
 */
package com.obrovex.engbook.level1

import kotlin.comparisons.compareValues

class FindSectionSelector<T : Comparable<T>>(private val key: T) : (AlFilesDOC.SectionEntry) -> Int {
    override fun invoke(o: AlFilesDOC.SectionEntry): Int {
        return compareValues(o.start, key)
    }
}
