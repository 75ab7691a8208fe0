/*
 * Extension functions that re-encode, scale and stack bitmaps, save one as a JPEG in a per-app
 * folder under the public Pictures directory, and render views into bitmaps. Most return a new
 * Bitmap. newCompress and merge can return the receiver itself, and toBitmap returns null for a
 * view with no width. save writes the image and registers it with MediaStore, then separately asks
 * the media scanner to scan the folder. The view renderers fill the canvas with the given color
 * before drawing, so transparent areas take that color.
 */
package com.miderex.hwlibrary.ext

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * bitmap 两次压缩
 */
fun Bitmap.newCompress(): Bitmap {
    val baos = ByteArrayOutputStream()
    // PNG is lossless, so the quality 50 is ignored and the round trip yields a decoded copy of
    // the same pixels.
    this.compress(Bitmap.CompressFormat.PNG, 50, baos)
    val isBm = ByteArrayInputStream(baos.toByteArray())
    baos.reset()
    // If decoding fails, the receiver is returned unchanged.
    return BitmapFactory.decodeStream(isBm, null, null) ?: this
}

/**
 *返回缩放后的bitmap
 */
fun Bitmap.zoom(w: Int, thin: Boolean): Bitmap {
    // Factor maps the width onto w, and thin shrinks it another 10%. For example, width 400 and w
    // 200 give 0.5, or 0.45 with thin, which makes the result 180 wide.
    val sx: Float =
        if (thin) {
            (w.toFloat() / this.width * 0.9).toFloat()
        } else {
            w.toFloat() / this.width
        }
    // The same factor on both axes keeps the aspect ratio.
    val sy = sx
    val matrix = Matrix()              //缩放图片动作
    matrix.postScale(sx, sy)
    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
}

/**
 * bitmap拼接
 */
fun Bitmap.merge(secondBitmap: Bitmap?): Bitmap {
    if (secondBitmap == null) return this
    val firstHeight = this.height
    // The height is the sum of both heights, but the width comes only from the receiver. The
    // receiver's config must be non-null.
    val result =
        Bitmap.createBitmap(this.width, firstHeight + secondBitmap.height, this.config!!)
    val canvas = Canvas(result)
    // The white fill shows wherever the second bitmap does not reach, such as the sides when it is
    // narrower.
    canvas.drawColor(Color.WHITE)
    val matrix = Matrix()
    canvas.drawBitmap(this, matrix, null)
    // The second bitmap is centered under the first. Widths 300 and 200 give x = 50, while a wider
    // second bitmap gets a negative x and is cropped on both sides.
    canvas.drawBitmap(secondBitmap, ((this.width - secondBitmap.width) / 2).toFloat(), firstHeight.toFloat(), null)
    return result
}

/**
 * 保存图片
 *
 * - 路径: <存储根目录>/Pictures/<应用名>/<fileName>.jpg
 *
 * @param fileName 为空时以当前时间为名保存
 */
fun Bitmap.save(fileName: String): Boolean {
    //文件名的时间格式
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.ENGLISH)

    //确定保存的文件夹
    @Suppress("DEPRECATION")
    val parentFile =
        File("${Environment.getExternalStorageDirectory()}/${Environment.DIRECTORY_PICTURES}", "/${AppUtils.getAppName()}/")
    FileUtils.createOrExistsDir(parentFile)
    // An empty name becomes a timestamp in the yyyy-MM-dd_HH-mm-ss pattern plus .jpg.
    val fileNameIn =
        if (fileName.isEmpty()) {
            "${simpleDateFormat.format(Date())}.jpg"
        } else {
            "$fileName.jpg"
        }
    val myFile =
        File(parentFile, fileNameIn)
    val contentResolver = ActivityUtils.getTopActivity().contentResolver
    // Before Q the JPEG is written to myFile directly and then handed to MediaStore. From Q on, it
    // is written only through a new MediaStore entry.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        if (myFile.exists()) {
            FileUtils.delete(myFile)
        }
        try {
            myFile.outputStream().use {
                this.compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            MediaStore.Images.Media.insertImage(contentResolver, myFile.absolutePath, fileNameIn, null)
        } catch (e: Exception) {
            LogUtils.e(e)
            return false
        }
    } else {
        val values = ContentValues()
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileNameIn)
        values.put(MediaStore.Images.ImageColumns.SIZE, myFile.length())
        values.put("mime_type", "image/jpeg")
        // A null insert ends the call with false.
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        if (uri != null) {
            try {
                // A null output stream also yields false.
                contentResolver.openOutputStream(uri)?.use {
                    this.compress(Bitmap.CompressFormat.JPEG, 90, it)
                } ?: return false
            } catch (e: Exception) {
                LogUtils.e(e)
                // On a write failure the new entry is removed, so no empty image stays listed.
                contentResolver.delete(uri, null, null)
                return false
            }
        }
    }

    // The scanner is given the folder path, not the file.
    val path = parentFile.absolutePath
    // lateinit lets the callbacks reach the connection they belong to.
    lateinit var connection: MediaScannerConnection
    connection = MediaScannerConnection(Utils.getApp(), object : MediaScannerConnection.MediaScannerConnectionClient {
        override fun onMediaScannerConnected() {
            connection.scanFile(path, "image/jpeg")
        }

        override fun onScanCompleted(path: String?, uri: Uri?) {
            connection.disconnect()
        }
    })
    // connect is asynchronous. The function returns true without waiting for the scan.
    connection.connect()
    LogUtils.d("Save bitmap : ${myFile.absolutePath}")
    return true
}

/**
 * 把整个View画成图片（RecyclerView 连同未显示的项），底色为 color
 */
fun View.toBitmap(color: Int = Color.WHITE): Bitmap? {
    // Returns null before measuring if the view has not been laid out to a width.
    if (width <= 0) return null
    // Measured without a height limit, a list lays out all its items, not only the visible ones.
    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    // Lays the view out at its current position with the new measured size, so draw covers the
    // full content height.
    layout(left, top, left + measuredWidth, top + measuredHeight)
    // coerceAtLeast(1) keeps createBitmap from getting a zero height.
    val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(color)
    draw(canvas)
    // Asks for a fresh layout so the view returns to its normal on-screen size after the forced
    // one.
    requestLayout()
    return bitmap
}

/**
 * 把滚动视图的全部内容（它唯一的子View）画成图片，底色为 color
 */
fun ViewGroup.toBitmap2(color: Int): Bitmap {
    // The group must have at least one child. Only the first child is drawn, at its current
    // laid-out size.
    val content = getChildAt(0)
    val bitmap = Bitmap.createBitmap(content.width.coerceAtLeast(1), content.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(color)
    content.draw(canvas)
    return bitmap
}
