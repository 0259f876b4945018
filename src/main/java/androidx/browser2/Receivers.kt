/*
 * Plays the default alarm tone with alarm audio attributes, posts a stop to the main looper after
 * 8000 ms, and records success or failure in Diag under the tone key.
 */
package androidx.browser2

import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Handler
import android.os.Looper

/**
 * يشغّل نغمة المنبّه الافتراضية ثماني ثوانٍ ثم يوقفها، ويسجّل النتيجة في التشخيص.
 */
internal fun playTone(ctx: Context) {
    runCatching {
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        val ring = RingtoneManager.getRingtone(ctx.applicationContext, uri)
        ring.audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        ring.play()
        // The delayed stop has its own guard because it runs later, outside the outer runCatching.
        Handler(Looper.getMainLooper()).postDelayed(
            { runCatching { ring.stop() } }, 8000
        )
        Diag.put(ctx, "tone", "${Diag.fmt(System.currentTimeMillis())} شغّلنا نغمة المنبه")
    }.onFailure { e ->
        Diag.put(ctx, "tone", "فشل تشغيل النغمة: ${e.javaClass.simpleName}")
    }
}
