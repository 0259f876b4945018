/*
 * Credit text for the salawat audio, kept as a compile-time string constant.
 */
package androidx.browser2

const val SALAWAT_CREDIT = "الصلاة على النبي: المقاطع الصوتية أرسلها صاحب التطبيق. لم نتحقق من حقوقها ولا توجد لها رخصة معروفة، وهي مضافة باختياره."
