package androidx.browser2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Cached composable lambdas used by the stories screen.
 */
internal object ComposableSingletonsStories {
  // Note under the stories list about the sources and how the stories are told
  @JvmField
  val sourcesNote:
      @Composable
      LazyItemScope.() -> Unit = {
      Text(
          "القصص مكتوبة من القرآن الكريم وقصص الأنبياء لابن كثير، بلغة مبسطة للأطفال. " +
              "لا تُصوَّر الأنبياء، ولا تُروى تفاصيل غير ثابتة.",
          color = Color.Gray, fontSize = 12.sp, lineHeight = 17.sp,
          modifier = Modifier
              .fillMaxWidth()
              .padding(top = 6.dp),
      )
  }
}
