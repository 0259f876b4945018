package androidx.browser2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Cached composable lambdas used by the tasbih screen.
 */
internal object ComposableSingletonsTasbih {
  // Back button label
  @JvmField
  val backLabel:
      @Composable
      RowScope.() -> Unit = {
      Text("→  رجوع", color = green, fontSize = 18.sp, fontWeight = FontWeight.Bold)
  }

  // Reset button label
  @JvmField
  val resetLabel:
      @Composable
      RowScope.() -> Unit = {
      Text("إعادة من الصفر", color = green)
  }
}
