/*
 * Comparator that orders FkpEntry records by ascending start, using compareValues on the two
 * starts.
 */
package com.obrovex.engbook.level1

import kotlin.comparisons.compareValues

class FkpBinTabComparator1 : Comparator<AlFilesDOC.FkpEntry> {
    override fun compare(o1: AlFilesDOC.FkpEntry, o2: AlFilesDOC.FkpEntry): Int {
        return compareValues(o1.start, o2.start)
    }
}
