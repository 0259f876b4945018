package androidx.browser2

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun firstStartShowsOnboardingThenHome() {
        rule.onNodeWithText("أهلًا بك").assertIsDisplayed()
        rule.onNodeWithText("متابعة").performClick()
        rule.onNodeWithText("الصلاة القادمة", substring = true).assertIsDisplayed()
        rule.onNodeWithText("السبحة").performClick()
        rule.onNodeWithText("سُبْحَانَ اللَّهِ", substring = true).assertIsDisplayed()
        check(Prefs(ApplicationProvider.getApplicationContext()).onboarded)
    }

    @Test fun tasbihCountRisesAndResets() {
        rule.onNodeWithText("متابعة").performClick()
        rule.onNodeWithText("السبحة").performScrollTo().performClick()
        rule.onNodeWithText("صفر").performClick()
        rule.onNodeWithText("١").assertIsDisplayed()
        rule.onNodeWithText("إعادة ضبط").performClick()
        rule.onNodeWithText("صفر").assertIsDisplayed()
    }

    @Test fun namesShowTheNinetyNine() {
        rule.onNodeWithText("متابعة").performClick()
        rule.onNodeWithText("أسماء الله الحسنى").performScrollTo().performClick()
        rule.onNodeWithText("الاسم الجامع لكل صفات الكمال").assertIsDisplayed()
        check(Asma.names.size == 99 && Asma.names.map { it.name }.toSet().size == 99)
    }

    @Test fun adhkarSectionListsItsItemsWithCounts() {
        rule.onNodeWithText("متابعة").performClick()
        rule.onNodeWithText("الأذكار").performScrollTo().performClick()
        rule.onNodeWithText("أذكار بعد الصلاة").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("أَسْتَغْفِرُ اللَّهَ", substring = true).fetchSemanticsNodes().isNotEmpty() }
        check(Adhkar.list("salah").map { it.count } == listOf(3, 1, 33, 33, 33))
    }
}
