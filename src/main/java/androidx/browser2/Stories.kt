/*
 * Prophets' stories for children: each story has three scenes (an image and a line), then its
 * lesson and source. The list screen opens a story; the story screen steps through its scenes.
 */
package androidx.browser2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quabevo.falah.ComposableSingletonsMainActivity as Labels

/**
 * A fixed list built once, on first access to the object. App looks stories up here by id.
 */
object Stories {
    /**
     * The first image becomes the thumbnail, so `images` must not be empty. zip pairs each image
     * with the text at the same index and stops at the shorter list, so an image without a text,
     * or a text without an image, is dropped. The source is stored with a prefix label added in
     * front.
     */
    private fun story(id: String, title: String, tagline: String, images: List<Int>, texts: List<String>,
                      lesson: String, source: String) =
        Story(id, title, tagline, images[0], images.zip(texts) { i, t -> Scene(i, t) }, lesson, "المصدر: $source")

    /**
     * Each of the 25 entries gives three images and three texts, so each story gets three scenes.
     * The ids are also used as list keys and route suffixes, so they must be unique.
     */
    val all: List<Story> = listOf(
        story("adam", "آدم عليه السلام", "أول إنسان", listOf(R.drawable.adam1, R.drawable.adam2, R.drawable.adam3), listOf(
            "خلق الله آدم من طين ونفخ فيه من روحه، وعلّمه الأسماء كلها.",
            "أمر الله الملائكة أن يسجدوا لآدم فسجدوا، إلا إبليس تكبّر وأبى.",
            "وسوس الشيطان لآدم وحواء فأكلا من الشجرة، ثم ندما وتابا فتاب الله عليهما."),
            "إذا أخطأنا نعترف بخطئنا ونتوب إلى الله.", "البقرة ٣٠–٣٧، الأعراف ١١–٢٥"),
        story("idris", "إدريس عليه السلام", "الصدّيق الصابر", listOf(R.drawable.idris1, R.drawable.idris2, R.drawable.idris3), listOf(
            "كان إدريس نبيًا صدّيقًا، يذكره القرآن بالصدق.",
            "وكان من الصابرين، ذكره الله مع إسماعيل وذي الكفل.",
            "ورفعه الله مكانًا عليًّا."),
            "الصدق والصبر يرفعان صاحبهما.", "مريم ٥٦–٥٧، الأنبياء ٨٥–٨٦"),
        story("nuh", "نوح عليه السلام", "السفينة", listOf(R.drawable.nuh1, R.drawable.nuh2, R.drawable.nuh3), listOf(
            "دعا نوح قومه إلى عبادة الله ألف سنة إلا خمسين عامًا.",
            "أمره الله أن يصنع السفينة، فكان قومه يسخرون منه.",
            "جاء الطوفان فنجّى الله نوحًا ومن آمن معه في السفينة."),
            "نصبر على فعل الخير ونثق بوعد الله.", "هود ٢٥–٤٨، العنكبوت ١٤"),
        story("hud", "هود عليه السلام", "قوم عاد", listOf(R.drawable.hud1, R.drawable.hud2, R.drawable.hud3), listOf(
            "كان قوم عاد أقوياء يبنون المباني العالية.",
            "دعاهم هود إلى عبادة الله وشكره، فتكبّروا.",
            "أرسل الله عليهم ريحًا شديدة، ونجّى هودًا والذين آمنوا."),
            "القوة نعمة نشكر الله عليها ولا نتكبر بها.", "الأعراف ٦٥–٧٢، الحاقة ٦–٨"),
        story("salih", "صالح عليه السلام", "الناقة", listOf(R.drawable.salih1, R.drawable.salih2, R.drawable.salih3), listOf(
            "بعث الله صالحًا إلى ثمود الذين نحتوا بيوتهم في الجبال.",
            "أخرج الله لهم ناقة آية، وقال لهم صالح: لا تمسّوها بسوء.",
            "عقروا الناقة فأخذتهم الصيحة، ونجّى الله صالحًا والذين آمنوا."),
            "نحترم آيات الله ونرفق بالحيوان.", "الأعراف ٧٣–٧٩، هود ٦١–٦٨"),
        story("ibrahim", "إبراهيم عليه السلام", "خليل الرحمن", listOf(R.drawable.ib1, R.drawable.ib2, R.drawable.ib3), listOf(
            "نظر إبراهيم إلى النجم والقمر والشمس، وعرف أن الله هو الخالق.",
            "كسر الأصنام ليفهم قومه أنها لا تنفع ولا تضر.",
            "ألقوه في النار، فقال الله: يا نار كوني بردًا وسلامًا على إبراهيم."),
            "نتوكل على الله في كل أمر.", "الأنعام ٧٤–٧٩، الأنبياء ٥١–٧٠"),
        story("lut", "لوط عليه السلام", "الثبات على الحق", listOf(R.drawable.lut1, R.drawable.lut2, R.drawable.lut3), listOf(
            "آمن لوط بإبراهيم وهاجر معه.",
            "دعا قومه إلى ترك المنكر الذي كانوا يفعلونه، فرفضوا.",
            "أمره الله أن يخرج بأهله ليلًا، ونجّاه ومن آمن."),
            "نأمر بالخير وننهى عن المنكر بلطف وثبات.", "هود ٧٧–٨٣، الشعراء ١٦٠–١٧٥"),
        story("ismail", "إسماعيل عليه السلام", "ماء زمزم والكعبة", listOf(R.drawable.ismail1, R.drawable.ismail2, R.drawable.ismail3), listOf(
            "ترك إبراهيم هاجر وابنها إسماعيل عند البيت بأمر الله، فنبع لهما ماء زمزم.",
            "رأى إبراهيم في المنام أن يذبح ابنه، فقال إسماعيل: يا أبت افعل ما تؤمر، ففداه الله بذبح عظيم.",
            "رفع إبراهيم وإسماعيل قواعد الكعبة."),
            "نطيع الله ونبرّ والدينا.", "إبراهيم ٣٧، الصافات ١٠٢–١٠٧، البقرة ١٢٧"),
        story("ishaq", "إسحاق عليه السلام", "البشارة", listOf(R.drawable.ishaq1, R.drawable.ishaq2, R.drawable.ishaq3), listOf(
            "جاءت الملائكة تبشّر إبراهيم وسارة بغلام عليم.",
            "تعجبت سارة لأنها كبيرة في السن، فقالت الملائكة: أتعجبين من أمر الله؟",
            "وُلد إسحاق وكان نبيًا، ومن بعده يعقوب."),
            "لا يعجز الله شيء.", "هود ٦٩–٧٣، الصافات ١١٢–١١٣"),
        story("yaqub", "يعقوب عليه السلام", "الصبر الجميل", listOf(R.drawable.yaqub1, R.drawable.yaqub2, R.drawable.yaqub3), listOf(
            "كان ليعقوب اثنا عشر ابنًا، وكان يحب يوسف حبًا كبيرًا.",
            "حزن يعقوب لفقد يوسف وقال: فصبر جميل.",
            "وأوصى أبناءه عند موته أن يعبدوا الله وحده."),
            "نصبر ولا نيأس من رحمة الله.", "يوسف ١٨ و٨٦–٨٧، البقرة ١٣٣"),
        story("yusuf", "يوسف عليه السلام", "من البئر إلى خزائن مصر", listOf(R.drawable.yusuf1, R.drawable.yusuf2, R.drawable.yusuf3), listOf(
            "رأى يوسف في منامه أحد عشر كوكبًا والشمس والقمر له ساجدين.",
            "ألقاه إخوته في البئر، ثم سُجن في مصر ظلمًا فصبر.",
            "صار على خزائن مصر، وعفا عن إخوته وقال: لا تثريب عليكم اليوم."),
            "نصبر ونعفو عمّن أساء إلينا.", "سورة يوسف"),
        story("ayyub", "أيوب عليه السلام", "الصابر الشاكر", listOf(R.drawable.ayyub1, R.drawable.ayyub2, R.drawable.ayyub3), listOf(
            "كان أيوب عبدًا شاكرًا، أنعم الله عليه بالمال والولد.",
            "ابتلاه الله بالمرض زمنًا طويلًا، فصبر ولم يشكُ إلا إلى الله.",
            "دعا ربه فشفاه الله وردّ عليه أهله ومثلهم معهم."),
            "نصبر على البلاء وندعو الله.", "الأنبياء ٨٣–٨٤، ص ٤١–٤٤"),
        story("shuaib", "شعيب عليه السلام", "الميزان العادل", listOf(R.drawable.shuaib1, R.drawable.shuaib2, R.drawable.shuaib3), listOf(
            "أُرسل شعيب إلى أهل مدين الذين كانوا ينقصون المكيال والميزان.",
            "أمرهم بالعدل في البيع والشراء، فسخروا منه.",
            "أخذتهم الرجفة، ونجّى الله شعيبًا والذين آمنوا."),
            "نكون أمناء في البيع والشراء.", "هود ٨٤–٩٥، الأعراف ٨٥–٩٣"),
        story("musa", "موسى عليه السلام", "العصا والبحر", listOf(R.drawable.musa1, R.drawable.musa2, R.drawable.musa3), listOf(
            "ألقت أم موسى ابنها في اليمّ بأمر الله، فردّه الله إليها.",
            "كلّم الله موسى عند جبل الطور وأرسله إلى فرعون.",
            "ضرب موسى البحر بعصاه فانفلق، فنجّى الله بني إسرائيل وأغرق فرعون."),
            "الله ينصر من يتوكل عليه.", "القصص ٧–١٣، طه ٩–٧٩، الشعراء ٦٣–٦٦"),
        story("harun", "هارون عليه السلام", "الأخ الوزير", listOf(R.drawable.harun1, R.drawable.harun2, R.drawable.harun3), listOf(
            "دعا موسى ربه أن يجعل أخاه هارون وزيرًا له.",
            "كان هارون أفصح لسانًا، فذهب مع موسى إلى فرعون.",
            "نصح هارون قومه حين عبدوا العجل وقال: إن ربكم الرحمن فاتبعوني."),
            "الأخ عون لأخيه في الخير.", "طه ٢٩–٣٦ و٩٠، القصص ٣٤–٣٥"),
        story("dhulkifl", "ذو الكفل عليه السلام", "من الصابرين", listOf(R.drawable.dhulkifl1, R.drawable.dhulkifl2, R.drawable.dhulkifl3), listOf(
            "ذكر الله ذا الكفل مع إسماعيل وإدريس.",
            "وكان من الصابرين.",
            "ومن الأخيار الذين أدخلهم الله في رحمته."),
            "الصبر من صفات الأخيار.", "الأنبياء ٨٥–٨٦، ص ٤٨"),
        story("dawud", "داود عليه السلام", "الملك العابد", listOf(R.drawable.dawud1, R.drawable.dawud2, R.drawable.dawud3), listOf(
            "قتل داود جالوت، وآتاه الله الملك والحكمة.",
            "كانت الجبال والطير تسبّح معه.",
            "ألان الله له الحديد، فكان يصنع الدروع بيده."),
            "نعمل بأيدينا ونذكر الله كثيرًا.", "البقرة ٢٥١، سبأ ١٠–١١، الأنبياء ٧٩–٨٠"),
        story("sulaiman", "سليمان عليه السلام", "النملة والهدهد", listOf(R.drawable.sulaiman1, R.drawable.sulaiman2, R.drawable.sulaiman3), listOf(
            "علّمه الله منطق الطير وسخّر له الريح.",
            "سمع نملة تحذّر قومها، فتبسّم ضاحكًا وشكر الله.",
            "جاءه الهدهد بخبر ملكة سبأ، فدعاها إلى عبادة الله فأسلمت."),
            "نشكر النعم ونرحم كل المخلوقات.", "النمل ١٥–٤٤، سبأ ١٢"),
        story("ilyas", "إلياس عليه السلام", "أحسن الخالقين", listOf(R.drawable.ilyas1, R.drawable.ilyas2, R.drawable.ilyas3), listOf(
            "أُرسل إلياس إلى قوم يعبدون صنمًا اسمه بعل.",
            "قال لهم: أتدعون بعلًا وتذرون أحسن الخالقين؟",
            "كذّبه قومه، وأثنى الله عليه: سلام على إل ياسين."),
            "نعبد الله وحده.", "الصافات ١٢٣–١٣٢"),
        story("alyasa", "اليسع عليه السلام", "من الأخيار", listOf(R.drawable.alyasa1, R.drawable.alyasa2, R.drawable.alyasa3), listOf(
            "ذكر الله اليسع في القرآن مع الأنبياء.",
            "وفضّله الله على العالمين في زمانه.",
            "وجعله من الأخيار."),
            "نحب الأنبياء جميعًا ونقتدي بهم.", "الأنعام ٨٦، ص ٤٨"),
        story("yunus", "يونس عليه السلام", "في بطن الحوت", listOf(R.drawable.yunus1, R.drawable.yunus2, R.drawable.yunus3), listOf(
            "غضب يونس من قومه فخرج وركب سفينة.",
            "التقمه الحوت، فنادى في الظلمات: لا إله إلا أنت سبحانك إني كنت من الظالمين.",
            "نجّاه الله، وأنبت عليه شجرة من يقطين، وآمن قومه."),
            "ندعو الله في الشدة فيفرّج عنا.", "الأنبياء ٨٧–٨٨، الصافات ١٣٩–١٤٨"),
        story("zakariyya", "زكريا عليه السلام", "الدعاء الخفي", listOf(R.drawable.zakariyya1, R.drawable.zakariyya2, R.drawable.zakariyya3), listOf(
            "كفل زكريا مريم، وكان يجد عندها رزقًا من عند الله.",
            "دعا ربه دعاءً خفيًا أن يهبه ولدًا وهو كبير.",
            "بشّره الله بغلام اسمه يحيى."),
            "لا نيأس من الدعاء.", "آل عمران ٣٧–٤١، مريم ٢–١١"),
        story("yahya", "يحيى عليه السلام", "البارّ بوالديه", listOf(R.drawable.yahya1, R.drawable.yahya2, R.drawable.yahya3), listOf(
            "سمّاه الله يحيى، ولم يُسمَّ أحد قبله بهذا الاسم.",
            "وآتاه الله الحكم وهو صبي.",
            "كان بارًّا بوالديه، ولم يكن جبارًا عصيًا."),
            "نبرّ والدينا.", "مريم ٧ و١٢–١٥"),
        story("isa", "عيسى عليه السلام", "كلمة من الله", listOf(R.drawable.isa1, R.drawable.isa2, R.drawable.isa3), listOf(
            "بشّرت الملائكة مريم بكلمة من الله اسمه المسيح عيسى ابن مريم.",
            "تكلّم في المهد فقال: إني عبد الله آتاني الكتاب.",
            "أيّده الله بالمعجزات، فكان يبرئ الأكمه والأبرص بإذن الله."),
            "كل شيء يكون بإذن الله.", "آل عمران ٤٥–٤٩، مريم ١٦–٣٣"),
        story("muhammad", "محمد ﷺ", "خاتم النبيين", listOf(R.drawable.muhammad1, R.drawable.muhammad2, R.drawable.muhammad3), listOf(
            "نزل الوحي على النبي ﷺ في غار حراء: اقرأ باسم ربك الذي خلق.",
            "هاجر النبي ﷺ من مكة إلى المدينة ومعه أبو بكر.",
            "بنى النبي ﷺ المسجد، وآخى بين المهاجرين والأنصار."),
            "نتراحم ونكون إخوة.", "العلق ١–٥، التوبة ٤٠، الحشر ٩"),
    )
}

/**
 * Lists every story. A tap passes the story id to `open`, which App turns into the route
 * "story:<id>".
 */
@Composable
fun StoriesScreen(open: (String) -> Unit, back: () -> Unit) {
    // The back button and the sources note are separate items around the stories, so they scroll
    // with the list.
    LazyColumn(Modifier.fillMaxSize().background(Color.White).padding(12.dp)) {
        // Back returns to home through the callback App passes in.
        item { TextButton(back, content = Labels.storiesBackLabel) }
        // Keyed by story id. Lazy list keys must be unique, which the distinct ids in Stories.all
        // satisfy.
        items(Stories.all, key = { it.id }) { s ->
            Row(Modifier.fillMaxWidth().clickable { open(s.id) }.padding(vertical = 6.dp)) {
                // The story's first image serves as a 48 dp thumbnail. The null content
                // description marks it as decorative, so accessibility services skip it.
                Image(painterResource(s.thumb), null, Modifier.size(48.dp))
                // Horizontal padding separates the text from the thumbnail. The column holds the
                // title over the tagline.
                Column(Modifier.padding(horizontal = 10.dp)) {
                    // The title is bold and green, so it stands out over the grey tagline below.
                    Text(s.title, color = green, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    // A short tag that sets each story apart in the list.
                    Text(s.tagline, color = Color.Gray, fontSize = 13.sp)
                }
            }
        }
        // A fixed note at the end of the list, after the last story.
        item(content = ComposableSingletonsStories.sourcesNote)
    }
}

/** يعرض مشاهد القصة واحدًا بعد الآخر، ثم الدرس والمصدر. */
@Composable
fun StoryScreen(story: Story, back: () -> Unit) {
    // The step index. Values 0 to scenes.size - 1 show a scene and scenes.size shows the lesson.
    // It starts at 0 each time the screen enters composition.
    var i by remember { mutableIntStateOf(0) }
    // getOrNull returns null once the index passes the last scene. With three scenes, i = 0, 1 and
    // 2 show scenes and i = 3 gives null, which selects the lesson view.
    val scene = story.scenes.getOrNull(i)
    // The sky fills the Box behind the text column, which is drawn on top of it.
    Box(Modifier.fillMaxSize()) {
        // The sky turns to night only on the lesson step, when there is no scene.
        SkyScene(night = scene == null, modifier = Modifier.fillMaxSize())
        // The content column keeps 20 dp from every edge over the sky.
        Column(Modifier.fillMaxSize().padding(20.dp)) {
            // Back goes to the stories list; App sets the route back to "stories".
            TextButton(back, content = Labels.storyBackLabel)
            // The title stays at the top on every step, lesson included.
            Text(story.title, color = cream, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            // The branch is chosen by whether the index still points at a scene.
            if (scene != null) {
                // The image is stretched to full width at a fixed 200 dp height, so every scene
                // takes the same space.
                Image(painterResource(scene.image), null, Modifier.fillMaxWidth().height(200.dp).padding(vertical = 12.dp))
                // The scene's line of text is shown under its image.
                Text(scene.text, color = Color.White, fontSize = 18.sp)
                // The label reads "next" until the last scene, then "lesson". With three scenes, i
                // = 0 and 1 show "next" and i = 2 shows "lesson". Pressing at i = 2 makes i 3,
                // which moves to the lesson.
                Button({ i++ }, Modifier.padding(top = 12.dp)) { Text(if (i < story.scenes.size - 1) "التالي" else "الدرس") }
            } else {
                // The lesson text is shown in gold, separate from the scene text.
                Text(story.lesson, color = GoldLight, fontSize = 18.sp, modifier = Modifier.padding(vertical = 12.dp))
                // The source line already carries its prefix label from the `story` helper.
                Text(story.source, color = cream, fontSize = 13.sp)
                // Setting the index back to 0 restarts the story from its first scene.
                Button({ i = 0 }, Modifier.padding(top = 12.dp)) { Text("من الأول") }
            }
        }
    }
}
