package androidx.browser2

/** صوت صلاة على النبي: معرّف، اسم عربي، ومورد الصوت. */
class SalawatSound(val id: String, val arabic: String, val res: Int)
