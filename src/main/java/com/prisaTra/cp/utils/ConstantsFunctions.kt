package com.prisaTra.cp.utils

object ConstantsFunctions {

    /**
     * Upper-cases the first letter of every word and leaves everything else as typed, so
     * "b.tech in IT" becomes "B.tech In IT". Spaces are kept, including a trailing one, which lets
     * a text watcher call this on every keystroke.
     */
    fun toTitleCase(s: String): String {
        val sb = StringBuilder(s.length)
        var startOfWord = true
        for (c in s) {
            if (c.isWhitespace()) {
                startOfWord = true
                sb.append(c)
            } else if (startOfWord) {
                sb.append(c.titlecaseChar())
                startOfWord = false
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }
}
