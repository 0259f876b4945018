/*
 * Maps a list index to the key of the item at that index.
 */
package androidx.browser2

class QuranIndexKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
