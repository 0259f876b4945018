/*
 * Entry activity. On each onCreate it first asks CrashGuard for a stored crash report and, if
 * there is one, shows a plain View-based crash screen instead of the Compose UI. Otherwise it sets
 * the Compose content, and if that throws it saves the error and shows it the same way. onResume
 * reschedules the next athan once onboarding is done.
 */
package androidx.browser2

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Trial.touch(Prefs(this))
        // لو فيه عطل متسجّل من قبل، اعرضه بدل الواجهة
        val crash = CrashGuard.consume(this)
        if (crash != null) {
            // Returning here keeps setContent from running on top of the crash screen.
            showCrash(crash); return
        }
        try {
            setContent { MaterialTheme(typography = ArabicTypography()) { App() } }
        } catch (t: Throwable) {
            CrashGuard.save(this, t)
            // Falls back to t.toString() if consume returns null for the error just saved.
            showCrash(CrashGuard.consume(this) ?: t.toString())
        }
    }

    /** شاشة عطل بسيطة: السبب + النسخة المثبتة + زرار إعادة المحاولة. */
    private fun showCrash(crash: String) {
        val txt = TextView(this).apply {
            text = "حصلت مشكلة. صوّر الشاشة دي وابعتها:\n" +
                "النسخة المثبتة دلوقتي: ${CrashGuard.version(this@MainActivity)}\n\n" + crash
            textSize = 11f; setTextIsSelectable(true); setPadding(24, 48, 24, 24)
        }
        val retry = Button(this).apply {
            text = "حاول تاني / Retry"
            setOnClickListener { CrashGuard.clear(this@MainActivity); recreate() }
        }
        // The retry button sits outside the ScrollView, so it stays visible however long the crash
        // text is.
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(retry)
            addView(ScrollView(this@MainActivity).apply { addView(txt) })
        }
        setContentView(root)
    }

    override fun onResume() {
        super.onResume()
        Trial.touch(Prefs(this))
        // جدوِل الأذان الجاي من تاني مع كل رجوع للتطبيق
        if (Prefs(this).onboarded) AthanScheduler.scheduleNext(this)
    }
}
