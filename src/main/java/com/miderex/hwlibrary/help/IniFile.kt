/*
 * Reads an INI-style text file, either from a file path or from the app's assets with an optional
 * path prefix, into a map from section name to Properties. Callers can then read typed values,
 * edit entries and write everything back with save. Parsing runs once in the constructor, clearing
 * the map and passing each line to parseLine, which tracks the section being filled in pCur. Load
 * and save errors are only printed, so an unreadable file leaves the map empty. save always writes
 * to filename as a file path, even when the data came from assets.
 */
package com.miderex.hwlibrary.help

import com.blankj.utilcode.util.Utils
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.FileInputStream
import java.io.FileWriter
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Properties

class IniFile @JvmOverloads constructor(private val filename: String, assets: Boolean = false, path: String = "") {

    @Transient
    private var pCur: Properties? = null
    var sections: MutableMap<String, Properties> = mutableMapOf()

    init {
        // Any failure, including an empty filename, is caught below and leaves sections empty.
        try {
            if (filename.isEmpty()) {
                throw Exception("读取INI文件名不允许为空")
            }
            if (!assets) {
                val file = FileInputStream(filename)
                parseReader(file)
            } else {
                if (path.isNotEmpty()) {
                    val file = Utils.getApp().assets.open(path + filename)
                    parseReader(file)
                } else {
                    val file = Utils.getApp().assets.open(filename)
                    parseReader(file)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun parseLine(src: String) {
        val line = src.trim { it <= ' ' };
        // A line like "[net]" starts a new Properties for "net". A repeated header replaces the
        // entries of the earlier section with that name.
        if (line.length >= 2 && line[0] == '[' && line[line.length - 1] == ']') {
            val section = line.substring(1, line.length - 1)
            pCur = Properties()
            sections[section] = pCur!!
        } else {
            // The split is at the first '=', so "url=a=b" stores key "url" with value "a=b". Lines
            // without '=' are skipped, and key lines before any header are dropped because pCur is
            // still null.
            val pValue = line.indexOf('=')
            if (pValue >= 0) {
                val key = line.substring(0, pValue).trim { it <= ' ' };
                val value = line.substring(pValue + 1).trim { it <= ' ' };
                pCur?.setProperty(key, value)
            }
        }
    }

    private fun parseReader(source: InputStream) {
        sections.clear();
        BufferedReader(InputStreamReader(source, StandardCharsets.UTF_8)).use { reader ->
            var line: String?
            while ((reader.readLine().also { line = it }) != null) {
                parseLine(line!!)
            }
        }
    }


    fun getString(section: String, name: String): String? {
        return sections[section]?.getProperty(name)
    }

    fun getString(section: String, name: String, defValue: String = ""): String {

        return sections[section]?.getProperty(name) ?: defValue
    }

    fun getInteger(section: String, name: String, defValue: Int): Int {
        // A value that is present but not a number throws NumberFormatException instead of
        // returning defValue.
        return getString(section, name)?.toInt() ?: defValue
    }


    fun getFloat(section: String, name: String, defValue: Float): Float {
        return getString(section, name)?.toFloat() ?: defValue
    }

    fun getBoolean(section: String, name: String, defValue: Boolean): Boolean {
        getString(section, name)?.let {
            // A one-character value is true only for "1", so "0" or "y" give false. Longer values
            // follow toBoolean, which accepts "true" in any letter case.
            if (it.length == 1) {
                return if (it == "1") {
                    true
                } else {
                    false
                }
            } else {
                return it.toBoolean()
            }

        } ?: let {
            return defValue
        }
    }


    fun putValue(section: String, name: String, value: String): Boolean {
        var p: Properties? = sections[section]
        if (p == null) {
            p = Properties()
            sections[section] = p
        }
        p.setProperty(name, value)
        return true
    }


    fun save() {
        try {
            val writer = FileWriter(filename)
            val out = BufferedWriter(writer)

            // FileWriter has already truncated the file, so an empty map leaves an empty file.
            if (sections.isEmpty()) {
                out.flush()
                out.close()
                return;
            }

            // Sections are written in the map's insertion order, but keys within a section follow
            // the Properties hash order, not the order of the original file.
            for (entry in sections.entries) {
                val section = entry.key
                val p = sections[section]
                out.write("[$section]")
                out.newLine()
                // A section with no entries is written as its header line alone.
                if (p != null && !p.isEmpty()) {
                    for (key in p.keys) {
                        val k = key as String
                        out.write("$k=")
                        out.write(p.getProperty(k))
                        out.newLine()
                    }
                }
            }
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun remove(section: String) {
        sections.remove(section)
    }

    fun remove(section: String, key: String) {
        // Removing a key from a missing section does nothing, and an emptied section stays in the
        // map and is still saved as a header.
        sections[section]?.remove(key)

    }

    fun getCount(section: String): Int {
        return sections[section]?.size ?: 0
    }

    fun hasSection(section: String): Boolean {
        return sections[section] != null
    }

    fun getSection(section: String): Properties? {
        return sections[section]
    }


}
