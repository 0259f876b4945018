/*
 * Click callback tied to one city; calling it passes that city to onPick.
 */
package androidx.browser2

private class CityPickerClick(
  private val onPick: (City) -> Unit,
  private val city: City,
) : () -> Unit {
  override fun invoke() {
    onPick(city)
  }
}
