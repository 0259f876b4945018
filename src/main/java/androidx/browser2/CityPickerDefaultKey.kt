/*
 * Key function that returns null for whatever item it is given.
 */
package androidx.browser2

internal object CityPickerDefaultKey : (Any?) -> Any? {
  override fun invoke(item: Any?): Any? = null
}
