package com.bytedance.ttgame.framework.module.util

// The flavor this SDK is built as; the api modules' BuildConfig files say "i18n".
private const val FLAVOR = "i18n"

fun isCnFlavor(): Boolean = FLAVOR == "cn"

fun isI18nFlavor(): Boolean = FLAVOR == "i18n"
