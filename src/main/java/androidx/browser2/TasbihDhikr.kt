package androidx.browser2

/** Tespih zikri: Arapça lafız (ar) ve karşılığı (tr). */
data class TasbihDhikr(val ar: String, val tr: String)
