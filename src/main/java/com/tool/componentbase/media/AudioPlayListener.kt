package com.tool.componentbase.media

/**
 * Told when AudioPlayerManager has played its audio to the end.
 */
interface AudioPlayListener {
    fun onPlayComplete()
}
