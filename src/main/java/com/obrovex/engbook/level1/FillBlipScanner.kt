package com.obrovex.engbook.level1

internal class FillBlipScanner(private val doc: AlFilesDOC) : (ByteArray, Int) -> Boolean {
    var blipId: Int = 0
        private set

    var fillBlipId: Int = 0
        private set

    /**
     * The record type is the word at offset 2, the count of an FOPT's 6-byte properties its
     * instance. Both ids stay 0 if no matching record is seen.
     */
    override fun invoke(eachTag: ByteArray, i: Int): Boolean {
        val i1 = eachTag.uword(i + 2)
        if (i1 == doc.ID_OfficeArtFSP) {
            blipId = eachTag.dword(i + 8)
        } else if (i1 == doc.ID_OfficeArtFOPT) {
            for (k in 0 until (eachTag.uword(i) shr 4)) {
                if (eachTag.uword(i + 8 + k * 6) == doc.ID_OfficeArtFOPT_fillBlip) {
                    fillBlipId = eachTag.uword(i + 10 + k * 6)
                }
            }
        }
        return false
    }
}
