/*
 * Rewrites cp1252 text in a read buffer as UTF-16LE in place, only for reads tagged 1.
 */
package com.obrovex.engbook.level1

import com.obrovex.engbook.unicode.AlUnicode

class Cp1252ToUtf16 private constructor() : (AlFilesMSCFB.Read) -> Unit {
    override fun invoke(read: AlFilesMSCFB.Read) {
        convertCp1252(read)
    }

    // Expands single-byte cp1252 text in place into two-byte little-endian UTF-16
    fun convertCp1252(read: AlFilesMSCFB.Read) {
        if (read.tag == 1) {
            val dataCP = AlUnicode.getDataCP(1252)

            var pos = read.pos
            // Output starts len bytes before pos and ends at pos+len, so pos must be at least len;
            // at step k the writes stay below the next read at pos+k.
            var out = read.pos - read.len
            var k = 0
            val len = read.len
            while (k < len) {
                var c = read.buf.ubyte(pos++)
                if (c >= 128) {
                    // Bytes 128 to 255 index the table from 0, and lower bytes pass through
                    // unchanged.
                    c = dataCP[c - 128].code
                }
                read.buf[out++] = (c and 255).toByte()
                read.buf[out++] = (c shr 8).toByte()

                k++
            }
        }
    }

    companion object {
        val instance = Cp1252ToUtf16()
    }
}
