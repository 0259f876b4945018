/*
 * Maps a list index to key(items[index]); an out-of-range index throws.
 */
package androidx.browser2

internal class CityPickerKeyAt(
  private val key: (item: City) -> Any,
  private val items: List<City>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
