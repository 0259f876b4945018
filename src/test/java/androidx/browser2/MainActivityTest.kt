package androidx.browser2

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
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
}
