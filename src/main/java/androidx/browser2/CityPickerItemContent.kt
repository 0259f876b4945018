/*
 * Draws one row of the city picker list. It shows the name of the city at items[index] as
 * full-width text with a divider under it, and tapping the text calls onPick with that city.
 */
package androidx.browser2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class CityPickerItemContent(
  private val items: List<City>,
  private val onPick: (City) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope, index: Int) {
    val city = items[index]
    // clickable comes before padding, so the 12dp vertical padding is part of the touch area.
    Text(text = city.name, modifier = Modifier.fillMaxWidth().clickable { onPick(city) }.padding(vertical = 12.dp), fontSize = 18.sp)
    HorizontalDivider()
  }
}
