/*
 * Converts ad objects from the TT ad SDK into tracking Adm records. getAdm picks a builder by the
 * object's runtime type. Each builder calls parseAdm, which reflectively runs an optional parser
 * class supplied by TTPlatform.uniform, and feeds that raw result both into ext and into
 * extractAppName, which reads an app name from a JSON array, a JSON object or JSON text. Draw
 * feed, feed and native ads also copy title, description, button text, source and image URLs; the
 * other types carry only format, conversion type, app and ext. mapConvType turns the SDK
 * interaction type into a small tracking code.
 */
package com.eldedor.android.mediation.impl.tt;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.game.matrix_moneyball.StringDecoder;
import com.eldedor.android.mediation.tracking.Adm;
import com.eldedor.android.mediation.tracking.IAdmUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TTAdmUtils implements IAdmUtils
{
	/**
	 * Returns null for a null argument or for any object that matches none of the listed SDK
	 * types.
	 */
	@Nullable
	@Override
	public Adm getAdm(Object materialOrNativeObject)
	{
		// The first matching check wins, so if one of these SDK types extends another, the more
		// specific check must stay above the broader one.
		if (materialOrNativeObject instanceof TTDrawFeedAd)
		{
			return buildDrawFeedAdm((TTDrawFeedAd) materialOrNativeObject);
		}
		if (materialOrNativeObject instanceof TTFeedAd)
		{
			return buildFeedAdm((TTFeedAd) materialOrNativeObject);
		}
		if (materialOrNativeObject instanceof TTBannerAd)
		{
			return buildBannerAdm((TTBannerAd) materialOrNativeObject);
		}
		if (materialOrNativeObject instanceof TTSplashAd)
		{
			return buildSplashAdm((TTSplashAd) materialOrNativeObject);
		}
		if (materialOrNativeObject instanceof TTInteractionAd)
		{
			return buildInteractionAdm((TTInteractionAd) materialOrNativeObject);
		}
		if (materialOrNativeObject instanceof TTNativeAd)
		{
			return buildNativeAdm((TTNativeAd) materialOrNativeObject);
		}
		if (materialOrNativeObject instanceof TTRewardVideoAd)
		{
			return buildRewardVideoAdm((TTRewardVideoAd) materialOrNativeObject);
		}
		if (materialOrNativeObject instanceof TTFullScreenVideoAd)
		{
			return buildFullScreenVideoAdm((TTFullScreenVideoAd) materialOrNativeObject);
		}
		if (materialOrNativeObject instanceof TTNativeExpressAd)
		{
			return buildNativeExpressAdm((TTNativeExpressAd) materialOrNativeObject);
		}
		return null;
	}

	/**
	 * The video cover image becomes the main image, while the full image list goes to images.
	 */
	private static Adm buildDrawFeedAdm(TTDrawFeedAd ad)
	{
		// parseAdm may return null, a JSONArray, a JSONObject, a String or something else;
		// extractAppName copes with each, and ext stores the value unchanged.
		Object adm = parseAdm(ad);
		return new Adm.Builder()
				.format(StringDecoder.decode(""))
				.title(ad.getTitle())
				.description(ad.getDescription())
				.callToAction(ad.getButtonText())
				.source(ad.getSource())
				.icon(imageUrl(ad.getIcon()))
				.image(imageUrl(ad.getVideoCoverImage()))
				.images(imageUrls(ad.getImageList()))
				.convType(mapConvType(ad.getInteractionType()))
				.app(extractAppName(adm))
				.ext(adm)
				.build();
	}

	private static Adm buildFeedAdm(TTFeedAd ad)
	{
		Object adm = parseAdm(ad);
		return new Adm.Builder()
				.format(StringDecoder.decode(""))
				.title(ad.getTitle())
				.description(ad.getDescription())
				.callToAction(ad.getButtonText())
				.source(ad.getSource())
				.icon(imageUrl(ad.getIcon()))
				.image(imageUrl(ad.getVideoCoverImage()))
				.images(imageUrls(ad.getImageList()))
				.convType(mapConvType(ad.getInteractionType()))
				.app(extractAppName(adm))
				.ext(adm)
				.build();
	}

	private static Adm buildBannerAdm(TTBannerAd ad)
	{
		Object adm = parseAdm(ad);
		return new Adm.Builder()
				.format(StringDecoder.decode(""))
				.convType(mapConvType(ad.getInteractionType()))
				.app(extractAppName(adm))
				.ext(adm)
				.build();
	}

	private static Adm buildSplashAdm(TTSplashAd ad)
	{
		Object adm = parseAdm(ad);
		return new Adm.Builder()
				.format(StringDecoder.decode(""))
				.convType(mapConvType(ad.getInteractionType()))
				.app(extractAppName(adm))
				.ext(adm)
				.build();
	}

	private static Adm buildInteractionAdm(TTInteractionAd ad)
	{
		Object adm = parseAdm(ad);
		return new Adm.Builder()
				.format(StringDecoder.decode(""))
				.convType(mapConvType(ad.getInteractionType()))
				.app(extractAppName(adm))
				.ext(adm)
				.build();
	}

	private static Adm buildNativeAdm(TTNativeAd ad)
	{
		Object adm = parseAdm(ad);
		return new Adm.Builder()
				.format(StringDecoder.decode(""))
				.title(ad.getTitle())
				.description(ad.getDescription())
				.callToAction(ad.getButtonText())
				.source(ad.getSource())
				.icon(imageUrl(ad.getIcon()))
				.image(imageUrl(ad.getVideoCoverImage()))
				.images(imageUrls(ad.getImageList()))
				.convType(mapConvType(ad.getInteractionType()))
				.app(extractAppName(adm))
				.ext(adm)
				.build();
	}

	private static Adm buildRewardVideoAdm(TTRewardVideoAd ad)
	{
		Object adm = parseAdm(ad);
		return new Adm.Builder()
				.format(StringDecoder.decode(""))
				.convType(mapConvType(ad.getInteractionType()))
				.app(extractAppName(adm))
				.ext(adm)
				.build();
	}

	private static Adm buildFullScreenVideoAdm(TTFullScreenVideoAd ad)
	{
		Object adm = parseAdm(ad);
		return new Adm.Builder()
				.format(StringDecoder.decode(""))
				.convType(mapConvType(ad.getInteractionType()))
				.app(extractAppName(adm))
				.ext(adm)
				.build();
	}

	private static Adm buildNativeExpressAdm(TTNativeExpressAd ad)
	{
		Object adm = parseAdm(ad);
		return new Adm.Builder()
				.format(StringDecoder.decode(""))
				.convType(mapConvType(ad.getInteractionType()))
				.app(extractAppName(adm))
				.ext(adm)
				.build();
	}

	/**
	 * Null-safe, so ads without an icon or cover image just leave that field null.
	 */
	private static String imageUrl(TTImage image)
	{
		return image != null ? image.getImageUrl() : null;
	}

	/**
	 * Keeps one entry per input image, including null entries for null images, so positions match
	 * the SDK list; null input gives null, and an empty list gives an empty list.
	 */
	private static List<String> imageUrls(List<TTImage> images)
	{
		if (images != null)
		{
			List<String> ret = new ArrayList<>();
			for (TTImage o : images)
			{
				ret.add(imageUrl(o));
			}
			return ret;
		}
		return null;
	}

	/**
	 * For an array, elements are tried in order and the first one whose nested object and string
	 * field both resolve wins; for example, if element 0 lacks the key and element 1 has it,
	 * element 1's value is returned.
	 */
	private static String extractAppName(Object adm)
	{
		JSONArray adExtra = null;
		if (adm instanceof JSONArray)
		{
			adExtra = (JSONArray) adm;
		}
		else if (adm instanceof String)
		{
			// A String is first tried as an array; if that parse fails adExtra stays null, and the
			// else branch below reparses the same string as an object.
			try
			{
				adExtra = new JSONArray((String) adm);
			}
			catch (Exception e)
			{
				adExtra = null;
			}
		}
		
		if (adExtra != null)
		{
			for (int i = 0; i < adExtra.length(); ++i)
			{
				try
				{
					// A failing element is skipped rather than ending the search.
					return adExtra.getJSONObject(i).getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode(""));
				}
				catch (Exception ignored)
				{
				}
			}
		}
		else
		{
			// Object path: a parse failure or a missing key or field falls through to the null
			// return.
			try
			{
				JSONObject adExtraObj = null;
				if (adm instanceof JSONObject)
				{
					adExtraObj = (JSONObject) adm;
				}
				else if (adm instanceof String)
				{
					adExtraObj = new JSONObject((String) adm);
				}

				if (adExtraObj != null)
				{
					return adExtraObj.getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode(""));
				}
			}
			catch (Exception ignored)
			{
			}
		}
		// Reached for null or unsupported input, or when no element yields a name.
		return null;
	}

	// Maps the SDK interaction type to the tracking conversion type
	private static int mapConvType(int type)
	{
		// Worked values: interaction type 2 or 3 gives 1, 4 gives 2, and any other value, such as
		// 5, gives 0.
		switch (type)
		{
			case 2:
			case 3:
				return 1;
			case 4:
				return 2;
		}
		return 0;
	}

	/**
	 * Creates a new parser instance on every call and invokes its one-argument method that takes
	 * an Object. The do/while(false) lets each break jump to the single null return. The result is
	 * null when no parser class is supplied, when construction fails, when the method is missing
	 * or throws, or when TTPlatform.uniform is still null before initialization, since that
	 * exception is caught too.
	 */
	protected static Object parseAdm(Object materialOrNativeObject)
	{
		do
		{
			final Class admParserClass;
			try
			{
				admParserClass = TTPlatform.uniform.getAdmParserClass();
				if (admParserClass == null)
				{
					break;
				}
				// Needs a public no-argument constructor on the parser class.
				Object admParser = admParserClass.getConstructor().newInstance();

				try
				// Parser or whatever not support the target, just skip
				{
					// getDeclaredMethod sees only methods declared by the parser class itself, not
					// inherited ones.
					final Method m = admParserClass.getDeclaredMethod(StringDecoder.decode(""), Object.class);
					return m.invoke(admParser, materialOrNativeObject);
				}
				catch (Throwable error)
				{
					// Do nothing
				}
			}
			catch (Throwable ignored)
			{
				break; // ignored
			}
		}
		while (false);

		return null;
	}
}
