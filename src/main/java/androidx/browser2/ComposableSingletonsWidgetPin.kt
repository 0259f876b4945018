package androidx.browser2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Cached composable lambdas used by the widget pinning dialog.
 */
internal object ComposableSingletonsWidgetPin {
  // Confirm button label
  @JvmField
  val okLabel:
      @Composable
      RowScope.() -> Unit = {
      Text("تمام")
  }

  // Dialog title
  @JvmField
  val addWidgetTitle:
      @Composable
      () -> Unit = {
      Text("إضافة الويدجت")
  }

  // Dialog body: manual steps when one-tap pinning isn't supported
  @JvmField
  val manualStepsText:
      @Composable
      () -> Unit = {
      Text(
          "الموبايل ده مش بيسمح بإضافة الويدجت بضغطة واحدة. اعمل كده:\n" +
              "١) اضغط ضغطة طويلة على مكان فاضي في الشاشة الرئيسية.\n" +
              "٢) اختار «الويدجت».\n" +
              "٣) دوّر على «حي على الفلاح».\n" +
              "٤) اسحبه لمكان في الشاشة.",
          fontSize = 15.sp,
      )
  }
}
