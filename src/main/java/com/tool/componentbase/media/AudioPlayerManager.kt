/*
 * Drives one lazily built MediaPlayer through a status field (idle, prepare, playing, pause,
 * stop), and this object is the player's prepared, error and completion listener. Callers set a
 * source with setArgument and then call play(), which prepares the source. onPrepared then starts
 * playback, or parks it in pause when playback is disabled. While playing, run() is posted on a
 * Handler every second to end playback at endTime. stop(), onError and release remove that
 * callback. The listener hears onPlayComplete both at the media's natural end and at endTime.
 */
package com.tool.componentbase.media

import android.media.MediaPlayer
import android.os.Handler
import com.daltedex.base.tplog.TLog
import com.daltedex.dialer.base.baseutil.BaseUtil

/**
 * Plays an audio from an http url or an asset file name.
 * If start time and end time are provided, the audio is played from start to end.
 */
class AudioPlayerManager : MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, Runnable {
    private val TAG = "AudioPlayerManager"

    private val mMediaPlayer: MediaPlayer by lazy {
            MediaPlayer().apply {
                setOnPreparedListener(this@AudioPlayerManager)
                setOnErrorListener(this@AudioPlayerManager)
                setOnCompletionListener(this@AudioPlayerManager)
            }
    }
    /**
     * A no-argument Handler binds to the creating thread's Looper, so the object must be built on
     * a thread that has one, and run() executes there.
     */
    private val mHandler = Handler()

    private val STATUS_IDLE = 0
    private val STATUS_PREPARE = 1
    private val STATUS_PLAYING = 2
    private val STATUS_PAUSE = 3
    private val STATUS_STOP = 4

    private var mStatus = STATUS_IDLE

    /**
     * When false, a finished prepare parks in pause instead of starting, and a paused player is
     * not resumed.
     */
    private var mPlayAble = true

    private var url = ""
    /**
     * Milliseconds, with -1 for unset. The range applies only when both are above 0 and startTime
     * < endTime. With 2000 and 5000, playback seeks to 2000 and stops at the first tick after
     * 5000, up to about a second late.
     */
    private var startTime = -1
    private var endTime = -1

    private var mediaDuration = 0

    private var audioPlayerListener: AudioPlayListener? = null

    /**
     * Returns this so calls chain, as in setArgument(url).play().
     */
    public fun setArgument(url: String, listener: AudioPlayListener?= null, startTime: Int = -1, endTime: Int = -1):AudioPlayerManager {
        TLog.w(TAG, "url:$url")
        this.url = url
        this.audioPlayerListener = listener
        this.startTime = startTime
        this.endTime = endTime
        // Only a PLAYING or PAUSE player is stopped here.
        stop()

        return this
    }

    /**
     * Sets the flag without pausing or resuming, unlike changePlayableState.
     */
    public fun setInitPlayEnable(enable: Boolean) {
        mPlayAble = enable
    }

    public fun changePlayableState(state: Boolean) {
        mPlayAble = state

        if (!state && mStatus == STATUS_PLAYING) {
            pause()
        }

        if (state && mStatus == STATUS_PAUSE) {
            play()
        }
    }

    public fun play() {
        TLog.w(TAG, "play mStatus:" + mStatus + ";url:" + url)

        // PLAYING and PREPARE match neither branch, so repeated play() calls neither restart nor
        // re-prepare.
        if (mStatus == STATUS_IDLE || mStatus == STATUS_STOP) {
            try {
                // Clears a source that an earlier failed prepare left set.
                mMediaPlayer.reset()
                // Any url not starting with http is treated as an asset path and prepared
                // synchronously.
                if (url.startsWith("http")) {
                    TLog.i(TAG, "prepareAsync http media")
                    mMediaPlayer.setDataSource(url)
                    mMediaPlayer.prepareAsync()
                } else {
                    val assetFileDescriptor = BaseUtil.getAppContext().assets.openFd(url)
                    mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                            assetFileDescriptor.getStartOffset(),
                            assetFileDescriptor.getLength())
                    mMediaPlayer.prepare()

                    TLog.i(TAG, "prepare native media")
                }

                // Reached only without an exception, so a failed setup keeps idle or stop and the
                // next play() tries again.
                mStatus = STATUS_PREPARE

            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (mStatus == STATUS_PAUSE){
            if (mPlayAble) {
                mMediaPlayer.start()
                mediaDuration = mMediaPlayer.duration
                mStatus = STATUS_PLAYING
                startTimer()
            }
        }
    }

    public fun pause() {
        if (mStatus == STATUS_PLAYING) {
            mMediaPlayer.pause()
            mStatus = STATUS_PAUSE
        }
    }

    public fun stop() {
        TLog.w(TAG, "stop mStatus:" + mStatus + ";url:" + url)

        if (mStatus == STATUS_PLAYING || mStatus == STATUS_PAUSE) {
            // reset returns the player to its idle state, so play() must set the data source
            // again.
            mMediaPlayer.seekTo(0)
            mMediaPlayer.stop()
            mMediaPlayer.reset()
            mStatus = STATUS_STOP
            removeCallback()
        }
    }

    public fun release() {
        mStatus = STATUS_IDLE
        mMediaPlayer.release()
        removeCallback()
    }

    public fun isInPlayState() = mStatus == STATUS_PLAYING

    override fun onCompletion(p0: MediaPlayer?) {
        TLog.w(TAG, "onCompletion mStatus:" + mStatus + ";url:" + url)

        stop()
        audioPlayerListener?.onPlayComplete()
    }

    override fun onPrepared(p0: MediaPlayer?) {
        // A startTime of 0 never seeks, because the range needs both values above 0.
        if (startTime > 0 && endTime > 0 && startTime < endTime) {
            mMediaPlayer.seekTo(startTime)
        }
        if (mPlayAble) {
            mMediaPlayer.start()
            mediaDuration = mMediaPlayer.duration
            mStatus = STATUS_PLAYING
            startTimer()
        } else {
            mStatus = STATUS_PAUSE
        }
    }

    override fun onError(p0: MediaPlayer?, p1: Int, p2: Int): Boolean {
        // The player is reset, so the next play() prepares the source again. Returning true marks
        // the error handled, so MediaPlayer does not call onCompletion afterwards.
        mMediaPlayer.reset()
        mStatus = STATUS_STOP
        removeCallback()
        return true
    }

    override fun run() {
        val currentPosition = mMediaPlayer.currentPosition

        mMediaPlayer.duration

        // stop once the configured end time has been passed
        if (endTime > 0 && startTime > 0 && startTime < endTime && endTime < currentPosition) {
            stop()
            audioPlayerListener?.onPlayComplete()
        } else {
            // Reschedules itself, and pause() does not remove the callback, so ticks continue
            // while paused.
            startTimer()
        }
    }

    private fun startTimer() {
        mHandler.postDelayed(this, 1000)
    }

    private fun removeCallback() {
        mHandler.removeCallbacks(this)
    }

    companion object {

    }
}
