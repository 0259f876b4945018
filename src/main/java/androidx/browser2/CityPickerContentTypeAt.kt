/*
 * Maps a list index to contentType(items[index]); an out-of-range index throws.
 */
package androidx.browser2

internal class CityPickerContentTypeAt(
  private val contentType: (item: City) -> Any?,
  private val items: List<City>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
