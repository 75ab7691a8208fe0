/*
 * Extracts zip archives into a directory, either from a File receiver, which is deleted after a
 * complete extraction, or from an archive path given as a String. Both walk the entries in archive
 * order. Each entry whose canonical path would not sit inside the target directory is skipped.
 * Directory entries become directories, and file entries are copied through a 1 KB buffer. The
 * finally blocks close the open entry stream and the ZipFile, so an exception part-way through
 * does not leave them open.
 */
package com.miderex.hwlibrary.ext

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipFile

/**
 * mkdir creates only the last level of target, so its parent must already exist; nested paths
 * inside the archive are made per entry with mkdirs.
 */
fun File.unZip(target: String) {
    var stream: InputStream? = null
    var openedZip: ZipFile? = null
    try {
        val destDir = File(target)
        if (!destDir.exists()) {
            destDir.mkdir()
        }
        val zipFile = ZipFile(this)
        openedZip = zipFile
        zipFile.entries().iterator().forEach {
            val entryName = it.name
            stream = zipFile.getInputStream(it)
            // Entries whose names begin with __MACOSX are not extracted.
            if (!entryName.startsWith("__MACOSX")) {
                val file = File(target, entryName)
                // skip entries that would land outside the target directory
                if (!file.canonicalPath.startsWith(destDir.canonicalPath + File.separator)) {
                    // The early continue skips the close further down, so the stream is closed
                    // here.
                    stream?.close()
                    return@forEach
                }
                if (it.isDirectory) {
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                } else {
                    file.parentFile?.mkdirs()
                    file.createNewFile()
                    writeStreamToFile(stream!!, file)
                }
                stream?.close()
            }
        }
        // This is reached only when every entry was handled without an exception, so the archive
        // is deleted only after a full extraction.
        zipFile.close()
        delete()
    } finally {
        stream?.close()
        openedZip?.close()
    }
}

/**
 * Copies in 1 KB chunks and closes both streams; an error is thrown on, so the extraction stops and
 * the archive is kept.
 */
private fun writeStreamToFile(stream: InputStream, file: File) {
    var fileOutputStream: FileOutputStream? = null
    try {
        fileOutputStream = FileOutputStream(file)
        val buf = ByteArray(1024)
        do {
            val read = stream.read(buf)
            if (read == -1) {
                break
            }
            fileOutputStream.write(buf, 0, read)
        } while (true)
        fileOutputStream.flush()
        fileOutputStream.close()
        stream.close()
    } finally {
        fileOutputStream?.close()
    }
}

/**
 * The receiver is the archive path. Unlike File.unZip, it keeps the archive, does not create
 * descDir first and extracts __MACOSX entries too.
 */
fun String.unzip(descDir: String) {
    var stream: InputStream? = null
    var fos: FileOutputStream? = null
    var openedZip: ZipFile? = null
    val buffer = ByteArray(1024)
    try {
        val zipFile: ZipFile = ZipFile(this)
        openedZip = zipFile
        zipFile.entries().iterator().forEach {
            val outPath = descDir + File.separator + it.name
            // skip entries that would land outside the target directory
            if (!File(outPath).canonicalPath.startsWith(File(descDir).canonicalPath + File.separator)) {
                return@forEach
            }
            if (it.isDirectory) {
                File(outPath).mkdirs()
                return@forEach
            }
            stream = zipFile.getInputStream(it)
            val file = createFile(outPath)
            fos = FileOutputStream(file)
            do {
                val read = stream!!.read(buffer)
                // The loop stops on any read of 0 or less. With a 1024-byte buffer a read returns
                // at least one byte or -1, so the loop ends at end of stream.
                if (read > 0) {
                    fos!!.write(buffer, 0, read)
                } else {
                    break
                }
            } while (true)
            stream!!.close()
            fos!!.close()
        }
    } finally {
        stream?.close()
        fos?.close()
        openedZip?.close()
    }
}

/**
 * Creates missing parent directories and an empty file. An existing file is returned as it is, and
 * the FileOutputStream opened on it then truncates it.
 */
private fun createFile(filePath: String): File {
    val ret = File(filePath)
    val parent = ret.parentFile
    if (!parent!!.exists()) {
        parent.mkdirs()
    }
    if (!ret.exists()) {
        ret.createNewFile()
    }
    return ret
}
