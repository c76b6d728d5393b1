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
    override fun invoke(buffer: ByteArray, i: Int): Boolean {
        val recordType = buffer.uword(i + 2)
        if (recordType == doc.ID_OfficeArtFSP) {
            blipId = buffer.dword(i + 8)
        } else if (recordType == doc.ID_OfficeArtFOPT) {
            for (k in 0 until (buffer.uword(i) shr 4)) {
                if (buffer.uword(i + 8 + k * 6) == doc.ID_OfficeArtFOPT_fillBlip) {
                    fillBlipId = buffer.uword(i + 10 + k * 6)
                }
            }
        }
        return false
    }
}
