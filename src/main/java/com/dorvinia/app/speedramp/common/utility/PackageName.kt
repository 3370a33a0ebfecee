/*
 * Enumerates Android application package names; each constant carries its package id string in
 * value.
 */
package com.dorvinia.app.speedramp.common.utility

enum class PackageName(val value: String) {
    DorviNia("com.lanlaza.app.kinemasterfree"),
    FaceBook("com.facebook.katana"),
    TikTokGlobal("com.ss.android.ugc.trill"),
    TikTokChina("com.ss.android.ugc.aweme"),
    YouTube("com.google.android.youtube"),
    Instagram("com.instagram.android"),
    KwaiChina("com.smile.gifmaker"),
    WeChatChina("com.tencent.mm"),
    QQ("com.tencent.mobileqq");

    /**
     * Returning the raw id lets a constant be passed wherever package name text is expected.
     */
    override fun toString(): String {
        return value
    }
}
