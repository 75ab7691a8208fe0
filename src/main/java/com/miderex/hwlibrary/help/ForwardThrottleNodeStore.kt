/*
 * Loads and saves lists of integer coordinate pairs under a key built from a context string and a
 * SHA-256 of a 256-byte body. Entries live in an insertion-ordered map used as an LRU cache and,
 * when persistent is set, are also written through the supplied callbacks. A stored index lists
 * the persisted keys and is capped at limit. One lock shared by every instance guards both the
 * cache and the index.
 */
package com.miderex.hwlibrary.help

import java.security.MessageDigest

/**
 * Stores curve node coordinates keyed by a SHA-256 of the context and the 256-byte body,
 * in an in-memory LRU cache and optionally in persistent storage.
 */
class ForwardThrottleNodeStore(
    private val read: (String) -> String?,
    private val write: (String, String) -> Unit,
    private val remove: (String) -> Unit,
    private val limit: Int = 128
) {
    companion object {
        private const val INDEX = "records_v1"
        /**
         * Because the lock lives in the companion, instances that share the same callbacks also
         * serialise the read-modify-write of the index.
         */
        private val storageLock = Any()
    }

    private val memory = linkedMapOf<String, String>()

    fun remember(
        context: String,
        body: ByteArray,
        points: List<Pair<Int, Int>>,
        persistent: Boolean = true
    ): Boolean {
        if (body.size != 256 ||
            !ForwardThrottleCurveNodes.validCoordinates(points)) return false
        val fp = digest(body)
        val key = key(context, fp)
        // Record format: 1|<fingerprint>|x,y;x,y;...
        val record = "1|$fp|" + points.joinToString(";") { "${it.first},${it.second}" }
        synchronized(storageLock) {
            // The entry is cached before storage is touched, so a failed write still leaves it
            // restorable in this session while the method returns false.
            cache(key, record)
            if (!persistent) return true
            return try {
                // The index drops invalid or duplicate keys and moves this key to the end. With
                // limit 128 and 128 stored keys, the list grows to 129, the last 128 are written
                // and the oldest one is removed.
                val keys = (read(INDEX)?.split(',')?.filter(::validKey) ?: emptyList())
                    .distinct()
                    .filterNot { it == key } + key
                write(key, record)
                write(INDEX, keys.takeLast(limit).joinToString(","))
                keys.dropLast(limit).forEach(remove)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    fun restore(
        context: String,
        body: ByteArray,
        persistent: Boolean = true
    ): List<Pair<Int, Int>>? {
        if (body.size != 256) return null
        val fp = digest(body)
        val key = key(context, fp)
        return synchronized(storageLock) {
            val record = memory[key] ?: if (persistent) {
                try {
                    read(key)
                } catch (e: Exception) {
                    null
                }
            } else null
            // decode succeeds only for a non-null record, so orEmpty never caches an empty string.
            // Caching again moves the key to the most recent end.
            decode(record, fp)?.also { cache(key, record.orEmpty()) }
        }
    }

    fun clearSession() = synchronized(storageLock) { memory.clear() }

    private fun cache(key: String, record: String) {
        memory.remove(key)
        memory[key] = record
        // Removing before inserting moves an existing key to the end, so the first key is the
        // least recently used one and is evicted first.
        while (memory.size > limit) memory.remove(memory.keys.first())
    }

    private fun decode(record: String?, fp: String): List<Pair<Int, Int>>? {
        if (record == null || record.length > 1_024) return null
        // limit = 3 keeps any later '|' inside the points part, where it then fails to parse as a
        // number.
        val parts = record.split('|', limit = 3)
        if (parts.size != 3 || parts[0] != "1" || parts[1] != fp) return null
        val out = ArrayList<Pair<Int, Int>>()
        // An empty points part splits into one empty segment, which has no comma and so rejects
        // the record.
        parts[2].split(';').forEach {
            val values = it.split(',')
            if (values.size != 2) return null
            out += (values[0].toIntOrNull() ?: return null) to
                    (values[1].toIntOrNull() ?: return null)
        }
        return out.takeIf(ForwardThrottleCurveNodes::validCoordinates)
    }

    private fun key(context: String, fp: String): String {
        return "nodes_" + digest((context + "|" + fp).toByteArray(Charsets.UTF_8))
    }

    private fun validKey(key: String): Boolean {
        // A valid key is "nodes_" followed by the 64 lowercase hex characters of a SHA-256.
        return key.length == 70 && key.startsWith("nodes_") &&
            key.drop(6).all { it in "0123456789abcdef" }
    }

    private fun digest(bytes: ByteArray): String {
        return MessageDigest.getInstance("SHA-256").digest(bytes)
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
