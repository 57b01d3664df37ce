/*
 * Turns the icon inside an APK file into a PNG in a subfolder of the app's external cache and
 * returns a file Uri for it. getIconUri is the only public entry: it calls cacheIcon, which finds
 * the target through getCacheFile and reuses it if it is non-empty. Otherwise cacheIcon gets the
 * drawable from ZGUtils.parseAppIcon, renders it with drawToBitmap and compresses it into the
 * file. Any Throwable along the way yields null.
 */
package com.eldedor.android.mediation.impl.zg.monitor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import com.game.matrix_moneyball.StringDecoder
import java.io.File
import java.io.FileOutputStream

object AppIconCache {
  /**
   * 返回指定位置的应用图标在本地的缓存文件。
   */
  private fun getCacheFile(context: Context, path: String): File {
    val dir = File(context.externalCacheDir, StringDecoder.decode(""))
    if (!dir.isDirectory()) {
      dir.mkdirs()
    }

    val name = File(path).getName()
    // The cache name is the APK's file name cut before the last match of the decoded string, or
    // the whole name if it never matches, so two paths with the same file name share one cache
    // file.
    val shortName = name.substringBeforeLast( StringDecoder.decode(""))
    return File(dir, shortName)
  }

  private fun cacheIcon(context: Context, path: String): File? {
    val file = getCacheFile(context, path)
    // A non-empty file counts as a cache hit, so the archive is not parsed again.
    if (file.exists() && file.length() > 0) {
      return file
    }
    file.createNewFile()

    val drawable: Drawable? = ZGUtils.parseAppIcon(context, path)
    if (drawable != null) {
      val bitmap = drawToBitmap(drawable, drawable.intrinsicWidth, drawable.intrinsicHeight)
      try {
        FileOutputStream(file).use {
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
          it.flush()
        }
        return file
      } catch (ex: Exception) {
        try {
          file.delete()
        } catch (ex: Exception) {
        }
      }
    }
    return null
  }

  private fun drawToBitmap(
    drawable: Drawable, width: Int, height: Int
  ): Bitmap {
    // createBitmap throws for a width or height that is not positive, such as the -1 intrinsic
    // size of a drawable with no size. getIconUri catches this and returns null.
    val bitmap =
      Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, width, height)
    drawable.draw(canvas)

    return bitmap
  }

  fun getIconUri(context: Context, path: String): Uri? {
    try {
      val file = cacheIcon(context, path)
      if (file != null) {
        return Uri.fromFile(file)
      }
    } catch (ex: Throwable) {
    }
    return null
  }
}
