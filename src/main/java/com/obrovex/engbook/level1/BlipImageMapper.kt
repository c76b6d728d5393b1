package com.obrovex.engbook.level1

internal class BlipImageMapper(
    private val doc: AlFilesDOC,
    private val map: MutableMap<Int, Int>,
    private val map1: MutableMap<Int, Int>
) : (ByteArray, Int) -> Boolean {
    private var counter = 0

    override fun invoke(p1: ByteArray, p2: Int): Boolean {
        return mapBlipImage(p1, p2)
    }

    // Blip store entries are numbered from 1 in the order they appear
    fun mapBlipImage(fbse: ByteArray, i: Int): Boolean {
        if (fbse.uword(i + 2) != doc.ID_OfficeArtFBSE) {
            return false
        }
        // The counter advances only on FBSE records, so the first store entry is 1. Unmapped
        // entries are skipped but still counted.
        val integer = map[++counter] ?: return false
        val integer1 = map1[integer] ?: return false
        val i1 = fbse.dword(i + 28)
        val i2 = fbse.dword(i + 36)
        // A later entry for the same key replaces the earlier image.
        doc.images.put(integer1, AlFilesDOC.ImageRef(i2, i1))
        return false
    }
}
