package com.obrovex.engbook.level1

internal class FillBlipScanner(private val doc: AlFilesDOC) : (ByteArray, Int) -> Boolean {
    var blipId: Int = 0
        private set

    var fillBlipId: Int = 0
        private set

    /**
     * The record type is the word at offset 2. Both ids stay 0 if no matching record is seen.
     */
    override fun invoke(eachTag: ByteArray, i: Int): Boolean {
        val i1 = eachTag.uword(i + 2)
        if (i1 == doc.ID_OfficeArtFSP) {
            blipId = eachTag.dword(i + 8)
        } else if (i1 == doc.ID_OfficeArtFOPT) {
            if (eachTag.uword(i + 8) == doc.ID_OfficeArtFOPT_fillBlip) {
                fillBlipId = eachTag.uword(i + 10)
            }
        }
        return false
    }
}
