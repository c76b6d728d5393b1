package com.obrovex.engbook.level1

internal class ShapeBlipMapper(
    private val doc: AlFilesDOC,
    private val map: MutableMap<Int, Int>
) : (ByteArray, Int) -> Boolean {
    override fun invoke(p1: ByteArray, p2: Int): Boolean {
        return mapShapeBlips(p1, p2)
    }

    // Records fill blip index -> shape id for each shape container
    fun mapShapeBlips(sp: ByteArray, i: Int): Boolean {
        val i1 = sp.uword(i + 2)
        if (i1 != doc.ID_OfficeArtSpContainer) {
            return false
        }
        // A fresh scanner per container, so ids never carry over from another shape.
        val scanner = FillBlipScanner(doc)
        AlFilesDOC.`makeDrawings$eachTag`(sp, i, scanner)
        val blipId = scanner.blipId
        // Zero means not found, so only shapes with both ids are mapped. A repeated fill blip
        // keeps the later shape.
        if (blipId > 0) {
            val element = scanner.fillBlipId
            if (element > 0) {
                map.put(element, blipId)
            }
        }
        return false
    }
}
