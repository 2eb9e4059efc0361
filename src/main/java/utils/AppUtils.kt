/*
 * Extension helpers on Application and Context: one builds consent-request parameters for Google's
 * User Messaging Platform, one checks which activity tops the foreground task, and one tests
 * whether the default locale's country is China.
 */
package utils

import ads.AdSettings
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import device.DeviceIdUtils
import java.util.Locale

fun Application.createConfig(): ConsentRequestParameters {

    val builder = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false)

    // Only an Application that implements AdSettings and reports debug mode gets debug settings,
    // which force the EEA geography and register this device's hashed id as a test device.
    if (this is AdSettings && this.isDebugMode()) {
         // 測試模式
         builder.setConsentDebugSettings(
             ConsentDebugSettings.Builder(this)
                 .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                 .addTestDeviceHashedId(DeviceIdUtils.getHashedDeviceId(this)) // 测试设备
                 .build()
         )
    }

    return builder.build()
}

/**
 * 判断Activity是不是在顶部显示
 *
 * @param activityClass 需要判断的Activity的class
 * @return true 表示在顶部显示，false表示未显示
 */
fun Context.isActivityOnTop(activityClass: Class<*>): Boolean {
    // Any exception, for example from an empty task list or a null top activity, is printed and
    // reported as false.
    return try {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val taskList: List<ActivityManager.RunningTaskInfo> = activityManager.getRunningTasks(1)
        val componentName: ComponentName = taskList[0].topActivity!!
        componentName.className == activityClass.name
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

fun Context.isChinaRegion(): Boolean {
    // 系统语言环境
    val country = Locale.getDefault().country.uppercase(Locale.getDefault())
    val isChinaLace = country == "CN"

    return isChinaLace
}
