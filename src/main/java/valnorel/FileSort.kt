/*
 * Returns the file names ordered newest first by last-modified time. Ties keep their input order
 * because sortWith is a stable sort.
 */
package valnorel

import java.io.File

fun List<File>.sortFiles(): List<String> =
    mapTo(mutableListOf<Pair<String, Long>>()) { file -> file.name to file.lastModified() }.apply {
        if (size > 1) sortWith(object : Comparator<Pair<String, Long>> {
            override fun compare(p1: Pair<String, Long>, p2: Pair<String, Long>): Int = p2.second.compareTo(p1.second)
        })
    }.map { it.first }
