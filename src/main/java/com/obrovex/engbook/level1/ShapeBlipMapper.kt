/*
 * Acts on shape container records only: it runs FillBlipScanner over each one via eachTag and
 * fills blipToShape, which BlipImageMapper then reads by entry number.
 */
package com.obrovex.engbook.level1

internal class ShapeBlipMapper(
    private val doc: AlFilesDOC,
    private val blipToShape: MutableMap<Int, Int>
) : (ByteArray, Int) -> Boolean {
    override fun invoke(sp: ByteArray, i: Int): Boolean {
        return mapShapeBlips(sp, i)
    }

    // Records fill blip index -> shape id for each shape container
    fun mapShapeBlips(sp: ByteArray, i: Int): Boolean {
        val recordType = sp.uword(i + 2)
        if (recordType != doc.ID_OfficeArtSpContainer) {
            return false
        }
        // A new scanner for each container keeps ids from an earlier shape from carrying over.
        val scanner = FillBlipScanner(doc)
        AlFilesDOC.eachTag(sp, i, scanner)
        val blipId = scanner.blipId
        // Both ids must be positive, since a scanner leaves an id at 0 when no matching record was
        // seen.
        if (blipId > 0) {
            val fillBlipId = scanner.fillBlipId
            if (fillBlipId > 0) {
                blipToShape.put(fillBlipId, blipId)
            }
        }
        return false
    }
}
