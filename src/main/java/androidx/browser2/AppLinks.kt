/*
 * Holds the app's website address as one internal constant.
 */
package androidx.browser2

internal object AppLinks {
    const val WEBSITE = "https://downloads.example/app"
}
