/*
 * Supplies constant Compose content. Every field is a composable lambda that draws one Material3
 * Text with a fixed string and fixed styling, and reads no parameters or state. Because the holder
 * is an object, each lambda is created once and every caller gets the same instance. The receiver
 * type decides where a lambda can be passed: RowScope ones into row-scoped slots, LazyItemScope
 * ones as lazy list item content, and receiverless ones wherever a plain composable is accepted.
 * Several strings recur with different styling, so a wording change may need edits in more than
 * one field.
 */
package com.quabevo.falah

import androidx.browser2.*

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Fixed composable lambdas used by the audio screens; each holds only constant content.
object ComposableSingletonsAudioUi {
  /**
   * Same string as deleteOldLabel, but capped at one line at 14.sp. With maxLines = 1 and
   * Text's default clip overflow, longer text is cut off rather than wrapped.
   */
  internal val deleteOldCompactLabel: @Composable RowScope.() -> Unit = {
    Text("\u0627\u0645\u0633\u062d \u0627\u0644\u0642\u062f\u064a\u0645", fontSize = 14.sp, maxLines = 1)
  }
  /**
   * Same string as keepOldLabel; this variant adds the package-level green color plus the
   * one-line, 14.sp limit.
   */
  internal val keepOldCompactLabel: @Composable RowScope.() -> Unit = {
    Text("\u0633\u064a\u0628\u0647\u0627", color = green, fontSize = 14.sp, maxLines = 1)
  }
  /**
   * Used as lazy list item content. The 8.dp vertical padding separates this small gray 11.sp note
   * from the neighbouring items.
   */
  internal val recitationsSourceNote: @Composable LazyItemScope.() -> Unit = {
    Text(
      "\u0627\u0644\u062a\u0644\u0627\u0648\u0627\u062a \u0645\u0646 \u0645\u0648\u0642\u0639 everyayah.com\u060c \u0645\u0644\u0641 \u0644\u0643\u0644 \u0622\u064a\u0629 \u0639\u0634\u0627\u0646 \u0627\u0644\u062a\u0634\u063a\u064a\u0644 \u064a\u0638\u0644\u0644 \u0627\u0644\u0622\u064a\u0629 \u0627\u0644\u0644\u064a \u0628\u062a\u062a\u0642\u0627\u0644.",
      modifier = Modifier.padding(vertical = 8.dp),
      color = Color.Gray,
      fontSize = 11.sp
    )
  }
  internal val downloadLabel: @Composable RowScope.() -> Unit = {
    Text("\u0646\u0632\u0651\u0644")
  }
  /**
   * Identical string to cancelDeleteAllLabel and cancelDownloadLabel. Each is a separate lambda, so
   * all three must be edited together.
   */
  internal val cancelDeleteLabel: @Composable RowScope.() -> Unit = {
    Text("\u0625\u0644\u063a\u0627\u0621")
  }
  /**
   * Has no receiver, so it fits slots typed as plain composable lambdas. No maxLines is set, so
   * the long text wraps freely.
   */
  internal val downloadNoticeText: @Composable () -> Unit = {
    Text("\u0647\u062a\u0646\u0632\u0644 \u0622\u064a\u0629 \u0622\u064a\u0629 \u0639\u0634\u0627\u0646 \u062a\u0642\u062f\u0631 \u062a\u0633\u0645\u0639\u0647\u0627 \u0645\u0646 \u063a\u064a\u0631 \u0646\u062a. \u064a\u0641\u0636\u0644 \u062a\u0643\u0648\u0646 \u0639\u0644\u0649 \u0648\u0627\u064a \u0641\u0627\u064a\u060c \u0648\u0627\u0644\u062a\u0646\u0632\u064a\u0644 \u0628\u064a\u0643\u0645\u0644 \u0644\u0648 \u0642\u0641\u0644\u062a \u0627\u0644\u062a\u0637\u0628\u064a\u0642.")
  }
  internal val deleteLabel: @Composable RowScope.() -> Unit = {
    Text("\u0627\u062d\u0630\u0641")
  }
  internal val cancelDeleteAllLabel: @Composable RowScope.() -> Unit = {
    Text("\u0625\u0644\u063a\u0627\u0621")
  }
  internal val deleteDownloadTitle: @Composable () -> Unit = {
    Text("\u062d\u0630\u0641 \u0627\u0644\u062a\u0646\u0632\u064a\u0644")
  }
  internal val deleteOldLabel: @Composable RowScope.() -> Unit = {
    Text("\u0627\u0645\u0633\u062d \u0627\u0644\u0642\u062f\u064a\u0645")
  }
  internal val keepOldLabel: @Composable RowScope.() -> Unit = {
    Text("\u0633\u064a\u0628\u0647\u0627")
  }
  internal val oldCopyText: @Composable () -> Unit = {
    Text("\u0628\u0642\u0649 \u0639\u0646\u062f\u0643 \u0646\u0641\u0633 \u0627\u0644\u0633\u0648\u0631\u0629 \u0645\u0631\u062a\u064a\u0646: \u0627\u0644\u0645\u0644\u0641 \u0627\u0644\u0642\u062f\u064a\u0645 \u0628\u062d\u062c\u0645\u0647 \u0627\u0644\u0643\u0628\u064a\u0631\u060c \u0648\u0627\u0644\u0646\u0633\u062e\u0629 \u0627\u0644\u062c\u062f\u064a\u062f\u0629 \u0622\u064a\u0629 \u0622\u064a\u0629. \u062a\u0645\u0633\u062d \u0627\u0644\u0645\u0644\u0641 \u0627\u0644\u0642\u062f\u064a\u0645 \u0628\u062a\u0627\u0639\u0647\u0627\u061f")
  }
  internal val deleteAllLabel: @Composable RowScope.() -> Unit = {
    Text("\u0627\u062d\u0630\u0641 \u0627\u0644\u0643\u0644")
  }
  internal val cancelDownloadLabel: @Composable RowScope.() -> Unit = {
    Text("\u0625\u0644\u063a\u0627\u0621")
  }
  internal val deleteAllTitle: @Composable () -> Unit = {
    Text("\u062d\u0630\u0641 \u0643\u0644 \u0627\u0644\u062a\u0646\u0632\u064a\u0644\u0627\u062a")
  }
  /**
   * Kept to one line at 13.sp, matching the gray clearQueueLabel that follows.
   */
  internal val playQueueLabel: @Composable RowScope.() -> Unit = {
    Text("\u25b6 \u0634\u063a\u0651\u0644", fontSize = 13.sp, maxLines = 1)
  }
  internal val clearQueueLabel: @Composable RowScope.() -> Unit = {
    Text("\u0645\u0633\u062d", color = Color.Gray, fontSize = 13.sp, maxLines = 1)
  }
  /**
   * Padding is on top only (12.dp), spacing this gray message below earlier items with nothing
   * added underneath.
   */
  internal val `lambda$-573059845`: @Composable LazyItemScope.() -> Unit = {
    Text(
      "\u0644\u0633\u0647 \u0645\u0646\u0632\u0651\u0644\u062a\u0634 \u0633\u0648\u0631 \u0644\u0644\u0642\u0627\u0631\u0626 \u062f\u0647.",
      modifier = Modifier.padding(top = 12.dp),
      color = Color.Gray
    )
  }
  /**
   * The only bold text here and the largest explicit size, 15.sp. It is limited to one line, so it
   * clips in a narrow row.
   */
  internal val openInMushafLabel: @Composable RowScope.() -> Unit = {
    Text(
      "\ud83d\udcd6  \u0627\u0641\u062a\u062d \u0641\u064a \u0627\u0644\u0645\u0635\u062d\u0641 \u0639\u0644\u0649 \u0627\u0644\u0622\u064a\u0629 \u062f\u064a",
      color = green,
      fontSize = 15.sp,
      fontWeight = FontWeight.Bold,
      maxLines = 1
    )
  }
}
