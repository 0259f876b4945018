/*
 * Parses a bundled JSON asset once into a map from each top-level key to a list of Dhikr built
 * from the fields t and c, then serves lookups from that map. The Context overload opens the file
 * through the app's assets and defers to the synchronized loader. Until a load succeeds, isLoaded
 * is false and list returns empty lists.
 */
package androidx.browser2

import android.content.Context
import org.json.JSONObject
import java.io.InputStream

/** قاموس الأذكار — يُحمَّل من assets/adhkar.json مرة واحدة. */
object Adhkar {
    private var data: Map<String, List<Dhikr>>? = null

    /** يحمّل الأذكار (آمن للاستدعاء المتكرر). */
    @Synchronized
    fun load(open: (String) -> InputStream) {
        if (data != null) return
        val text = open("adhkar.json").bufferedReader().use { it.readText() }
        val root = JSONObject(text)
        val out = HashMap<String, List<Dhikr>>()
        root.keys().forEach { k ->
            val arr = root.getJSONArray(k)
            out[k] = (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                Dhikr(o.getString("t"), o.getInt("c"))
            }
        }
        // data is assigned only after every key has parsed, so a missing field or bad JSON throws,
        // leaves data null, and lets a later call retry.
        data = out
    }

    fun load(ctx: Context) {
        val assets = ctx.applicationContext.assets
        load { assets.open(it) }
    }
    fun isLoaded() = data != null
    fun list(key: String): List<Dhikr> = data?.get(key) ?: emptyList()
}
