/*
 * Pairs a name with its meaning as two read-only strings.
 */
package androidx.browser2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

class AsmaName(val name: String, val meaning: String)

/** أسماء الله الحسنى التسعة والتسعون، بترتيب الرواية المشهورة. */
object Asma {
    val names: List<AsmaName> = listOf(
        AsmaName("الله", "الاسم الجامع لكل صفات الكمال"),
        AsmaName("الرحمن", "واسع الرحمة لكل الخلق"),
        AsmaName("الرحيم", "الرحيم بالمؤمنين"),
        AsmaName("الملك", "المالك لكل شيء"),
        AsmaName("القدوس", "المنزّه عن كل نقص"),
        AsmaName("السلام", "السالم من كل عيب"),
        AsmaName("المؤمن", "المصدّق لرسله، واهب الأمن"),
        AsmaName("المهيمن", "الرقيب الحافظ لكل شيء"),
        AsmaName("العزيز", "الغالب الذي لا يُغلب"),
        AsmaName("الجبار", "الذي يجبر الكسر وتنفذ مشيئته"),
        AsmaName("المتكبر", "المتعالي عن صفات الخلق"),
        AsmaName("الخالق", "موجد الأشياء من العدم"),
        AsmaName("البارئ", "المبدع للخلق بلا مثال"),
        AsmaName("المصور", "معطي كل مخلوق صورته"),
        AsmaName("الغفار", "كثير المغفرة"),
        AsmaName("القهار", "الغالب لكل شيء"),
        AsmaName("الوهاب", "كثير العطاء بلا عوض"),
        AsmaName("الرزاق", "المتكفل بأرزاق الخلق"),
        AsmaName("الفتاح", "الذي يفتح أبواب الرحمة والرزق"),
        AsmaName("العليم", "المحيط علمه بكل شيء"),
        AsmaName("القابض", "الذي يقبض الرزق بحكمته"),
        AsmaName("الباسط", "الذي يبسط الرزق برحمته"),
        AsmaName("الخافض", "الذي يخفض الجبارين"),
        AsmaName("الرافع", "الذي يرفع أولياءه"),
        AsmaName("المعز", "الذي يهب العزة من يشاء"),
        AsmaName("المذل", "الذي يذل من يشاء"),
        AsmaName("السميع", "الذي يسمع كل شيء"),
        AsmaName("البصير", "الذي يرى كل شيء"),
        AsmaName("الحكم", "الحاكم بين خلقه بالعدل"),
        AsmaName("العدل", "البالغ في العدل"),
        AsmaName("اللطيف", "العالم بدقائق الأمور، الرفيق بعباده"),
        AsmaName("الخبير", "العالم ببواطن الأشياء"),
        AsmaName("الحليم", "الذي لا يعجل بالعقوبة"),
        AsmaName("العظيم", "ذو العظمة والجلال"),
        AsmaName("الغفور", "الذي يغفر الذنوب"),
        AsmaName("الشكور", "الذي يجزي على القليل بالكثير"),
        AsmaName("العلي", "العالي فوق خلقه"),
        AsmaName("الكبير", "العظيم في ذاته وصفاته"),
        AsmaName("الحفيظ", "الحافظ لكل شيء"),
        AsmaName("المقيت", "المتكفل بالأقوات"),
        AsmaName("الحسيب", "الكافي والمحاسب لعباده"),
        AsmaName("الجليل", "العظيم القدر"),
        AsmaName("الكريم", "كثير الخير والجود"),
        AsmaName("الرقيب", "المطّلع على كل شيء"),
        AsmaName("المجيب", "الذي يجيب دعاء من دعاه"),
        AsmaName("الواسع", "واسع الفضل والعلم"),
        AsmaName("الحكيم", "الذي يضع الأشياء مواضعها"),
        AsmaName("الودود", "المحب لعباده الصالحين"),
        AsmaName("المجيد", "الواسع الكرم والشرف"),
        AsmaName("الباعث", "الذي يبعث الخلق يوم القيامة"),
        AsmaName("الشهيد", "الحاضر الذي لا يغيب عنه شيء"),
        AsmaName("الحق", "الثابت الذي لا شك فيه"),
        AsmaName("الوكيل", "المتكفل بأمور خلقه"),
        AsmaName("القوي", "صاحب القوة التامة"),
        AsmaName("المتين", "شديد القوة"),
        AsmaName("الولي", "الناصر المحب لأوليائه"),
        AsmaName("الحميد", "المحمود على كل حال"),
        AsmaName("المحصي", "الذي أحصى كل شيء عددًا"),
        AsmaName("المبدئ", "الذي بدأ الخلق"),
        AsmaName("المعيد", "الذي يعيد الخلق بعد الموت"),
        AsmaName("المحيي", "الذي يهب الحياة"),
        AsmaName("المميت", "الذي يقدّر الموت"),
        AsmaName("الحي", "الدائم الحياة"),
        AsmaName("القيوم", "القائم بنفسه المقيم لغيره"),
        AsmaName("الواجد", "الغني الذي لا يعوزه شيء"),
        AsmaName("الماجد", "الواسع المجد"),
        AsmaName("الواحد", "المتفرد في ذاته وصفاته"),
        AsmaName("الصمد", "الذي تقصده الخلائق في حوائجها"),
        AsmaName("القادر", "الذي لا يعجزه شيء"),
        AsmaName("المقتدر", "التام القدرة"),
        AsmaName("المقدم", "الذي يقدّم من يشاء"),
        AsmaName("المؤخر", "الذي يؤخّر من يشاء"),
        AsmaName("الأول", "الذي ليس قبله شيء"),
        AsmaName("الآخر", "الذي ليس بعده شيء"),
        AsmaName("الظاهر", "الذي ليس فوقه شيء"),
        AsmaName("الباطن", "الذي ليس دونه شيء"),
        AsmaName("الوالي", "المالك المتصرف في الأشياء"),
        AsmaName("المتعالي", "المنزّه عن صفات المخلوقين"),
        AsmaName("البر", "كثير الإحسان"),
        AsmaName("التواب", "الذي يقبل توبة عباده"),
        AsmaName("المنتقم", "الذي ينتقم من الظالمين"),
        AsmaName("العفو", "الذي يمحو الذنوب"),
        AsmaName("الرؤوف", "شديد الرحمة"),
        AsmaName("مالك الملك", "المتصرف في ملكه كيف يشاء"),
        AsmaName("ذو الجلال والإكرام", "صاحب العظمة والفضل"),
        AsmaName("المقسط", "العادل في حكمه"),
        AsmaName("الجامع", "الذي يجمع الخلائق ليوم الحساب"),
        AsmaName("الغني", "المستغني عن كل أحد"),
        AsmaName("المغني", "الذي يغني من يشاء"),
        AsmaName("المانع", "الذي يمنع ما يشاء بحكمته"),
        AsmaName("الضار", "المقدّر للضر بحكمته"),
        AsmaName("النافع", "المقدّر للنفع"),
        AsmaName("النور", "الذي نوّر السماوات والأرض"),
        AsmaName("الهادي", "الذي يهدي من يشاء"),
        AsmaName("البديع", "الخالق على غير مثال"),
        AsmaName("الباقي", "الدائم الذي لا يفنى"),
        AsmaName("الوارث", "الباقي بعد فناء الخلق"),
        AsmaName("الرشيد", "الذي يرشد الخلق إلى مصالحهم"),
        AsmaName("الصبور", "الذي لا يعاجل العصاة بالعقوبة"),
    )
}

/** 12 ← "١٢". */
fun asmaDigits(n: Int): String = Quran.digits(n)

/** Font of the names on their cards. */
val asmaFont = FontFamily(Font(R.font.amiri_quran))

/** خطّ زخرفيّ رفيع تحت الاسم. */
@Composable
fun AsmaRule(color: Color) {
    Box(
        Modifier.padding(vertical = 10.dp).width(90.dp).height(1.5.dp).background(color)
    )
}
