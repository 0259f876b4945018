package androidx.browser2

/** A dhikr text and how many times it is repeated. */
class Dhikr(val text: String, val count: Int)
