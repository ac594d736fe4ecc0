/*
 * Answers independent questions about the device and its environment: whether night mode is on, an
 * ordered locale list built from language tags, whether a fixed package is installed, whether the
 * telephony connection service is running, and whether a system property names a given OS type.
 * The functions share no state and can be called in any order, each reading the current system
 * state on every call.
 */
package app.animation

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.text.TextUtils
import androidx.core.os.LocaleListCompat
import com.cylerex.translate.face.common.getOrderedLanguageList
import java.util.Locale

fun isNightMode(context: Context): Boolean {
    // uiMode packs several flag groups, so the night bits are masked out first; an undefined night
    // mode also returns false.
    val flag = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return flag == Configuration.UI_MODE_NIGHT_YES
}


fun buildLocaleList(vararg languages: String): LocaleListCompat {
    val builder = StringBuilder()
    for (language in languages) {
        // Each tag gets a trailing comma, so ("en", "fr") becomes "en,fr," and no arguments give
        // an empty string.
        builder.append(language).append(",")
    }
    val language = Locale.getDefault().language
    return LocaleListCompat.forLanguageTags(getOrderedLanguageList(language, builder.toString()))
}

fun isHiServiceInstalled(context: Context): Boolean {
    val packageName = "com.cylerex.hiservice"
    if (TextUtils.isEmpty(packageName)) {
        return false
    }
    // An unknown package makes getApplicationInfo throw NameNotFoundException, which maps to
    // false.
    return try {
        context.packageManager.getApplicationInfo(
            packageName,
            PackageManager.GET_UNINSTALLED_PACKAGES
        )
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun isTelephonyServiceRunning(context: Context): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    val runningServices: List<ActivityManager.RunningServiceInfo> =
        manager.getRunningServices(10000)

    for (serviceInfo in runningServices) {

        val className = serviceInfo.service.toString()

        // ComponentName's string form wraps package and class, so a case-sensitive substring test
        // finds the class name inside it.
        if (className.contains(
                "com.android.services.telephony.TelephonyConnectionService",
                false
            )
        ) {
            return true
        }
    }
    return false
}

fun isHiOS(): Boolean {
    var ret: String? = null
    try {
        val sClass = Class.forName("android.os.SystemProperties") // 获取SystemProperties类
        val method = sClass.getMethod("get", String::class.java)//找到“get”方法
        // get is static, so the receiver argument is ignored; an unset property comes back as an
        // empty string.
        val b = method.invoke(sClass, "ro.tranos.type")
        ret = b as String
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // If reflection fails, ret stays null and the comparison gives false.
    return "hios".equals(ret, ignoreCase = false)
}
