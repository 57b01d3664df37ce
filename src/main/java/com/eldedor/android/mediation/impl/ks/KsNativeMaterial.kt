/*
 * Adapts a kwad SDK native ad into an embedded material. The content getters read straight from
 * the native ad, and prefer the video cover image when the material type is 1. getMedia builds a
 * video wrapper or a three-image horizontal strip, and otherwise falls back to the base
 * implementation. Views passed to registerView are held weakly and handed to
 * registerViewForInteraction in wrapMaterialView, so registration must come first. Download events
 * from the SDK are relayed to appDownloadListener.
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.kwad.sdk.api.KsAppDownloadListener
import com.kwad.sdk.api.KsImage
import com.kwad.sdk.api.KsNativeAd
import com.eldedor.android.mediation.api.ISSPMedia
import com.eldedor.android.mediation.compat.glide.GlideCompat
import com.eldedor.android.mediation.compat.glide.RequestManagerCompat
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl
import java.lang.ref.WeakReference
import kotlin.math.min

class KsNativeMaterial(private val nativeAd: KsNativeAd) : EmbeddedMaterialImpl() {

    /**
     * Held as weak references so this material does not keep registered views alive. Views that
     * have been collected are filtered out in wrapMaterialView.
     */
    private val viewRefs = ArrayList<WeakReference<View>>()

    /**
     * Holds the last view returned by getVideoView so destroy can detach it. Each getMedia call
     * overwrites it.
     */
    private var mediaView: View? = null

    init {
        nativeAd.setDownloadListener(object : KsAppDownloadListener {
            override fun onDownloadFinished() {
                appDownloadListener?.onDownloadFinished()
            }

            override fun onDownloadFailed() {
                appDownloadListener?.onDownloadFailed()
            }

            override fun onIdle() {
                appDownloadListener?.onIdle()
            }

            override fun onInstalled() {
                appDownloadListener?.onInstalled()
            }

            // The SDK's progress percent is passed unchanged to onDownloadActive.
            // onDownloadStarted below has no counterpart and is dropped.
            override fun onProgressUpdate(percent: Int) {
                appDownloadListener?.onDownloadActive(percent)
            }

            override fun onDownloadStarted() {
            }
        })
    }

    override fun destroy() {
        (mediaView?.parent as? ViewGroup)?.removeView(mediaView)
    }

    override fun getActionTitle(): String = nativeAd.actionDescription

    /**
     * For a video, the cover image URL wins. If the cover has no URL, or for any other type, the
     * first image's URL is used. The result is null when imageList is null or empty.
     */
    override fun getBannerUrl(): String? {
        val imageUrl = nativeAd.videoCoverImage?.imageUrl
        return when {
            nativeAd.materialType == 1 && imageUrl != null -> imageUrl
            else -> nativeAd.imageList?.firstOrNull()?.imageUrl
        }
    }


    override fun getDescription(): String = nativeAd.adDescription

    override fun getIconUrl(): String? = nativeAd.appIconUrl

    /**
     * Chooses the image the same way getBannerUrl does and compares its size. A 720x1280 image
     * gives 2, a 1280x720 or square image gives 1, and no image gives 0.
     */
    override fun getImageOrientation(): Int {
        var image = nativeAd.imageList?.firstOrNull()
        if (nativeAd.materialType == 1 && nativeAd.videoCoverImage != null) {
            image = nativeAd.videoCoverImage
        }

        return when {
            image == null -> 0
            image.width < image.height -> 2
            else -> 1
        }
    }

    override fun getMedia(context: Context, preferVideo: Boolean): ISSPMedia? {
        // The video view is requested on every call, before a branch is chosen, so mediaView is
        // replaced whatever the material type is.
        mediaView = nativeAd.getVideoView(context, false)
        // material type 1 is a video, 3 is a group of three images
        return when {
            nativeAd.materialType == 1 && preferVideo && mediaView != null -> object : ISSPMedia {
                // Captured when the wrapper is created, so a later getMedia call that replaces
                // mediaView does not change what this wrapper returns.
                private val view = mediaView

                override fun getMediaView(): View = view!!
                override fun loadMedia() {
                }

                override fun supportCut(): Boolean = false
                override fun recycle() {
                }
            }
            // Taken only when there are exactly three images. With two or four images the ad falls
            // through to the base implementation.
            nativeAd.materialType == 3 && nativeAd.imageList?.size == 3 -> object : ISSPMedia {
                private val imageList: List<KsImage> = nativeAd.imageList!!
                private val imageViews = ArrayList<ImageView>()
                private val requestManagers = ArrayList<RequestManagerCompat>()

                private var layout: LinearLayout? = null

                override fun getMediaView(): View {
                    // The layout is built once and then reused. imageViews is filled only here, so
                    // getMediaView must be called before loadMedia, or imageViews[i] in loadMedia
                    // is out of range.
                    if (layout == null) {
                        layout = LinearLayout(context)
                        layout?.apply {
                            orientation = LinearLayout.HORIZONTAL

                            val imgCount = min(imageList.size, 3) // make sure don't exceed 3
                            for (i in 0 until imgCount) {
                                val imageView = ImageView(context)
                                // Width 0 with weight 1 makes the views split the row equally. For
                                // example, a 900px wide layout gives each image 300px.
                                imageView.layoutParams = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT).apply {
                                    width = 0
                                    weight = 1f
                                }
                                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                                imageViews.add(imageView)
                                addView(imageView)
                            }
                        }
                    }
                    return layout!!
                }

                override fun loadMedia() {
                    val imgCount = min(imageList.size, 3)
                    for (i in 0 until imgCount) {
                        val imageUrl: String = imageList[i].imageUrl
                        val imageView = imageViews[i]
                        // A request manager is obtained for each image and kept so recycle can
                        // destroy it. If GlideCompat.with returns null, that image is not loaded.
                        GlideCompat.with(KSPlatform.appContext)?.apply {
                            requestManagers.add(this)
                            loadImage(imageView, imageUrl)
                        }
                    }
                }

                override fun supportCut(): Boolean = true

                // Destroying the request managers collected in loadMedia stops their loads. The
                // layout object itself is kept.
                override fun recycle() {
                    layout?.removeAllViews()
                    imageViews.clear()
                    requestManagers.forEach {
                        it.onDestroy()
                    }
                }
            }
            else -> {
                super.getMedia(context, preferVideo)
            }
        }
    }

    override fun getMaterialType(): Int {
        return 82
    }

    override fun getMediaType(): Int {
        // Returns 1 only for video material and 0 for everything else, including the three-image
        // type.
        return if (nativeAd.materialType == 1) 1 else 0
    }

    override fun getTitle(): String? = nativeAd.appName

    override fun isAppType(): Boolean = nativeAd.interactionType == 1

    override fun registerView(activity: Context?, registeredView: View?): Boolean {
        registeredView?.let {
            viewRefs.add(WeakReference(it))
        }
        return true
    }

    override fun setUpExtraLogo(imageView: ImageView?) {
        imageView?.setImageBitmap(nativeAd.getSdkLogo())
    }

    override fun unRegisterView() {
        viewRefs.forEach { it.clear() }
        viewRefs.clear()
    }

    override fun wrapMaterialView(materialView: View, titleView: View?, iconView: View?, mediaView: View?, descriptionView: View?, callToActionView: View?): View {
        // Only views still alive in viewRefs become interactive views. materialView must be a
        // ViewGroup, or the cast throws ClassCastException.
        val viewArray = viewRefs.mapNotNull { it.get() }.toList()
        nativeAd.registerViewForInteraction(materialView as ViewGroup, viewArray, object : KsNativeAd.AdInteractionListener {
            override fun handleDownloadDialog(listener: DialogInterface.OnClickListener?): Boolean {
                return false
            }

            override fun onAdClicked(view: View?, ad: KsNativeAd?) {
                onClick()
                KSPlatform.platformUniform.trackAdClick(this@KsNativeMaterial)
            }

            override fun onAdShow(ad: KsNativeAd?) {
                onSSPShown()
                KSPlatform.platformUniform.trackAdExpose(ad, this@KsNativeMaterial)
            }
        })
        return materialView
    }
}
