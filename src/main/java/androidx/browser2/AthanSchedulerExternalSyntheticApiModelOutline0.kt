package androidx.browser2
