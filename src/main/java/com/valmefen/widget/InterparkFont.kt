/*
 * Loads and caches typefaces for the app's bundled font families, resolving font resources by name
 * and, separately, asset files by path. Every named accessor and both getFont overloads and
 * getFontByCode funnel into get, which keys fontCache by resource name so a font is resolved once
 * and reused. getTypeface keeps its own cache of asset-loaded typefaces. Null or unknown selectors
 * fall back to the regular weight, except that an unmatched string given to getFont is tried as a
 * raw resource name.
 */
package com.valmefen.widget

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import java.util.Hashtable

/**
 * 인터파크 폰트 로딩을 위한 클래스.
 */
object InterparkFont {
    /**
     * 폰트 타입
     */
    enum class FontType(val otfName: String, val code: Int) {
        /**
         * otfName is the font resource name passed to get; code is the integer getFontByCode
         * matches, 0 to 3 for the base family and 20 to 23 for the Pretendard weights.
         */
        BOLD("interlib_bold", 0),
        MEDIUM("interlib_medium", 1),
        REGULAR("interlib_regular", 2),
        LIGHT("interlib_light", 3),
        PRETENDARD_400("pretendard_400", 20),
        PRETENDARD_500("pretendard_500", 21),
        PRETENDARD_600("pretendard_600", 22),
        PRETENDARD_700("pretendard_700", 23);
    }

    /**
     * Used only by getTypeface and keyed by asset path, so it never shares entries with fontCache.
     */
    private val cache = HashMap<String, Typeface?>()

    private fun getFontResId(context: Context, fontName: String):Int {
        // getIdentifier yields 0 when no font resource has this name.
        return context.resources.getIdentifier(fontName, "font", context.packageName)
    }

    /**
     * Cache for get, keyed by font resource name.
     */
    private val fontCache = Hashtable<String, Typeface>()
    /**
     * 캐시조회 후 캐시되어 있지 않으면 폰트를 load 한다
     */
    operator fun get(context: Context, name: String): Typeface? {
        var tf = fontCache[name]
        if (tf == null) {
            try {
                // A thrown exception returns null before anything is cached, so the next call for
                // the same name tries again.
                val otfResId = getFontResId(context, name)
                tf = ResourcesCompat.getFont(context, otfResId)
            } catch (e: Exception) {
                return null
            }

            fontCache[name] = tf!!
        }
        return tf
    }

    fun getBold(context: Context): Typeface? = get(context, FontType.BOLD.otfName)
    /**
     * Matches enum constant names as text: null and "REGULAR" both give the regular weight, while
     * any other string, e.g. "my_font", is passed to get as a resource name.
     */
    fun getFont(context: Context, fontType: String?): Typeface? = when(fontType) {
        null -> getRegular(context)
        "BOLD" -> getBold(context)
        "MEDIUM" -> getMedium(context)
        "REGULAR" -> getRegular(context)
        "LIGHT" -> getLight(context)
        "PRETENDARD_400" -> getPretendard400(context)
        "PRETENDARD_500" -> getPretendard500(context)
        "PRETENDARD_600" -> getPretendard600(context)
        "PRETENDARD_700" -> getPretendard700(context)
        else -> get(context, fontType)
    }
    /**
     * REGULAR's code 2 has no branch of its own and lands in else, as does any unlisted code such
     * as 5.
     */
    fun getFontByCode(context: Context, code: Int?): Typeface? = when(code) {
        null -> getRegular(context)
        FontType.BOLD.code -> getBold(context)
        FontType.MEDIUM.code -> getMedium(context)
        FontType.LIGHT.code -> getLight(context)
        FontType.PRETENDARD_400.code -> getPretendard400(context)
        FontType.PRETENDARD_500.code -> getPretendard500(context)
        FontType.PRETENDARD_600.code -> getPretendard600(context)
        FontType.PRETENDARD_700.code -> getPretendard700(context)
        else -> getRegular(context)
    }
    fun getLight(context: Context): Typeface? = get(context, FontType.LIGHT.otfName)
    fun getMedium(context: Context): Typeface? = get(context, FontType.MEDIUM.otfName)
    fun getPretendard400(context: Context): Typeface? = get(context, FontType.PRETENDARD_400.otfName)
    fun getPretendard500(context: Context): Typeface? = get(context, FontType.PRETENDARD_500.otfName)
    fun getPretendard600(context: Context): Typeface? = get(context, FontType.PRETENDARD_600.otfName)
    fun getPretendard700(context: Context): Typeface? = get(context, FontType.PRETENDARD_700.otfName)
    fun getRegular(context: Context): Typeface? = get(context, FontType.REGULAR.otfName)

    /**
     * 지정한 otf를 로딩하여 리턴한다.
     */
    fun getTypeface(context: Context, fontType: String): Typeface? {
        // A loaded typeface is stored and reused; a failed load stores nothing, so it is retried
        // on every call.
        if (!cache.containsKey(fontType)) {
            try {
                // Here fontType is a path inside the app's assets, not an enum name.
                val tf = Typeface.createFromAsset(context.assets, fontType)
                cache[fontType] = tf
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return cache[fontType]
    }

    /**
     * REGULAR reaches the regular font through else.
     */
    fun getFont(context: Context, fontType: FontType?): Typeface? = when(fontType) {
        null -> getRegular(context)
        FontType.BOLD -> getBold(context)
        FontType.MEDIUM -> getMedium(context)
        FontType.LIGHT -> getLight(context)
        FontType.PRETENDARD_400 -> getPretendard400(context)
        FontType.PRETENDARD_500 -> getPretendard500(context)
        FontType.PRETENDARD_600 -> getPretendard600(context)
        FontType.PRETENDARD_700 -> getPretendard700(context)
        else -> getRegular(context)
    }
}
