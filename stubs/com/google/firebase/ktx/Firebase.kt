/* Stand-in for Firebase's Kotlin entry object (Firebase is not served here; the "China" build does not use it). */
package com.google.firebase.ktx

object Firebase
