/*
 * For each blip store entry record, looks up its shape and then its text position through the two
 * maps, and stores the image's offset and size in doc.images by that position.
 */
package com.obrovex.engbook.level1

internal class BlipImageMapper(
    private val doc: AlFilesDOC,
    private val blipToShape: MutableMap<Int, Int>,
    private val shapeToCp: MutableMap<Int, Int>
) : (ByteArray, Int) -> Boolean {
    private var counter = 0

    override fun invoke(fbse: ByteArray, i: Int): Boolean {
        return mapBlipImage(fbse, i)
    }

    // Blip store entries are numbered from 1 in the order they appear
    fun mapBlipImage(fbse: ByteArray, i: Int): Boolean {
        if (fbse.uword(i + 2) != doc.ID_OfficeArtFBSE) {
            return false
        }
        // The counter advances before either lookup can fail, so each entry keeps its place in the
        // numbering.
        val shapeId = blipToShape[++counter] ?: return false
        val cp = shapeToCp[shapeId] ?: return false
        val size = fbse.dword(i + 28)
        val offset = fbse.dword(i + 36)
        doc.images.put(cp, AlFilesDOC.ImageRef(offset, size))
        return false
    }
}
