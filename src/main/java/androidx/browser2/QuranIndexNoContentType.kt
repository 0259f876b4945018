/*
 * Content-type function that ignores its argument and always returns null.
 */
package androidx.browser2

object QuranIndexNoContentType : (Any) -> Any? {
    override fun invoke(param: Any): Any? = null
}
