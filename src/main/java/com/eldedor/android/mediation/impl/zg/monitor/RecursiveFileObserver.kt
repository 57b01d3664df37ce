/*
 * Watches a directory tree for files that are created, moved in or finish writing. Each one whose
 * name starts with the decoded prefix is reported with its package name and APK path. The
 * constructor creates the directory if needed and starts a child observer for each existing
 * subdirectory; onEvent does the same for new subdirectories, keyed by path in observers so each
 * is watched once. startWatching and stopWatching pass on to every child, and nested observers
 * report to ZGRecorder::recordAppApkDownloadFinished instead of the given callback.
 */
package com.eldedor.android.mediation.impl.zg.monitor

import android.content.Context
import android.os.FileObserver
import android.util.Log
import com.game.matrix_moneyball.StringDecoder
import java.io.File

public class RecursiveFileObserver(
    private val context: Context,
    private val directory: String,
    private val callback: (packageName: String, apkPath: String) -> Unit
) : FileObserver(directory, FileObserver.CREATE or FileObserver.MOVED_TO or FileObserver.CLOSE_WRITE) {

  private val observers: MutableMap<String, RecursiveFileObserver> = mutableMapOf()

  init {
    if (ZGSDK.isDebug()) {
      Log.d(StringDecoder.decode(""), StringDecoder.decode("") + directory)
    }

    val dir = File(directory)
    if (!dir.exists() || !dir.isDirectory()) {
      try {
        dir.mkdirs()
      } catch (e: Throwable) {
      }
    }

    if (dir.isDirectory()) {
      dir.listFiles()?.also { files ->
        files.filter { it.isDirectory() }.forEach {
          watchSubdirectory(it)
        }
      }
    }
  }

  override fun onEvent(event: Int, fileName: String?) {
    if (ZGSDK.isDebug()) {
      Log.d(
        StringDecoder.decode(""),
        StringDecoder.decode("") + event + " " + directory + "" + fileName
      )
    }

    if (fileName == null || fileName.isBlank()) return
    if (fileName.startsWith(StringDecoder.decode(""))) {
      // The archive is parsed on the worker thread, not the event thread. A null or blank package
      // name means no callback.
      ZGSDK.runOnWorkerThread {
        val apkPath = File(directory, fileName).path
        val packageName = ZGUtils.parsePackageName(context, apkPath)
        if (packageName != null && packageName.isNotBlank()) {
          callback.invoke(packageName, apkPath)
        }
      }
    }

    // Any event on a directory, not only CREATE, reaches watchSubdirectory, which skips paths
    // already in observers.
    File(directory, fileName).also { file ->
      if (file.isDirectory()) {
        watchSubdirectory(file)
      }
    }
  }

  override fun startWatching() {
    super.startWatching()
    observers.values.forEach { it.startWatching() }
  }

  override fun stopWatching() {
    super.stopWatching()
    observers.values.forEach { it.stopWatching() }
  }

  private fun watchSubdirectory(dir: File): Unit {
    if (ZGSDK.isDebug()) {
      Log.d(StringDecoder.decode(""), StringDecoder.decode("") + dir.path)
    }

    // if not a directory or already watched, just return
    if (!dir.isDirectory() || observers.containsKey(dir.path)) return
    // Each child starts watching at once, even if this observer has not started yet.
    RecursiveFileObserver(context, dir.path, ZGRecorder::recordAppApkDownloadFinished).also {
      it.startWatching()
      observers[dir.path] = it
    }
  }
}
