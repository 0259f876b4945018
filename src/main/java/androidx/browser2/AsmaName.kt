/*
 * Pairs a name with its meaning as two read-only strings.
 */
package androidx.browser2

class AsmaName(val name: String, val meaning: String)
