/* Part of the backend stand-in (see Backend.kt): splits a multipart/form-data body into parts. */
package backend

object Multipart {
    class Part(val name: String, val fileName: String?, val data: ByteArray)

    fun parse(body: ByteArray, contentType: String): List<Part> {
        val boundary = ("--" + contentType.substringAfter("boundary=").trim('"')).toByteArray()
        val parts = mutableListOf<Part>()
        var start = indexOf(body, boundary, 0)
        while (start >= 0) {
            val headerStart = start + boundary.size + 2
            if (headerStart > body.size) break
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), headerStart)
            if (headerEnd < 0) break
            val next = indexOf(body, boundary, headerEnd)
            if (next < 0) break
            val headers = String(body, headerStart, headerEnd - headerStart, Charsets.UTF_8)
            val disposition = headers.lines().firstOrNull { it.lowercase().startsWith("content-disposition") } ?: ""
            val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            parts += Part(name, fileName, body.copyOfRange(headerEnd + 4, next - 2))
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }
}
