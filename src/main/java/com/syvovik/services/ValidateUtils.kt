/*
 * Stateless checks: emptiness tests treating null as empty for strings, lists and arrays, a rough
 * email shape test, lenient integer parsing falling back to 0, and sign tests.
 */
package com.syvovik.services

object ValidateUtils {
    fun isEmpty(value: String?): Boolean {
        // Only null or a zero-length string count; a string of spaces is not empty.
        return if (value == null || value == "") true else false
    }

    fun isEmpty(arrayList: ArrayList<*>?): Boolean {
        return if (arrayList == null || !(arrayList.size > 0)) true else false
    }

    fun isEmpty(arrayList: List<*>?): Boolean {
        return if (arrayList == null || arrayList.isEmpty()) true else false
    }


    fun isEmpty(strings: Array<String?>?): Boolean {
        return if (strings == null || strings.isEmpty()) true else false
    }

    fun isEmpty(strings: Array<Any?>?): Boolean {
        return if (strings == null || strings.isEmpty()) true else false
    }
    fun isEmail(text: String?): Boolean {
        return if (text == null || text.length < 6 || text == "" || text.indexOf("@") <= 0 || text.indexOf(".",text.indexOf("@")) < 0 || text.indexOf(".",text.indexOf("@")) == text.length -1) false else true
    }
    // Drops dots and spaces before parsing; anything unparsable gives 0
    fun parseInteger(string: String): Int {
        return try {
            // For example " 1.234 " becomes 1234, while "1,5" throws and yields 0.
            string.trim { it <= ' ' }.replace(".", "").replace(" ".toRegex(), "").trim { it <= ' ' }.toInt()
        } catch (e: Exception) {
            0
        }
    }
    fun isNegative(value: Double): Boolean {
        return if (value < 0) true else false
    }
    fun isNegative(value: Int): Boolean {
        return if (value < 0) true else false
    }
}
