/*
 * Comparator that orders HrefEntry records by ascending position, the same key FindNoteSelector
 * compares.
 */
package com.obrovex.engbook.level1

import kotlin.comparisons.compareValues

class HrefEntryComparator : Comparator<AlFilesDOC.HrefEntry> {
    override fun compare(o1: AlFilesDOC.HrefEntry, o2: AlFilesDOC.HrefEntry): Int {
        return compareValues(o1.position, o2.position)
    }
}
