/*
 * Holds an image resource id paired with a text string.
 */
package androidx.browser2

class Scene(val image: Int, val text: String)
