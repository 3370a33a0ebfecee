/*
 * Holds the home template list both as a plain list and as LiveData for observers, next to static
 * tables of thumbnail drawables, template ids and promotion raw resources. It also builds resource
 * URIs from resource ids.
 */
package app.home.template

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.base.BeatSyncDefine
import androidx.lifecycle.MutableLiveData

class TemplateResources {

    var templates: List<TemplateItem> = ArrayList()
    var templatesLiveData: MutableLiveData<List<TemplateItem>> = MutableLiveData()

    companion object {
        val thumbnailIds: List<Int> = listOf(
            R.drawable.tem_normal_enabled
        )

        val templateIds: List<String> = listOf(
            BeatSyncDefine.Template.Normal.id
        )

        // Each entry is itself a list, so one template can carry several raw resources.
        val promotionRaws: List<List<Int>> = listOf(
            listOf(R.raw.promotion)
        )
    }

    fun getResourceUri(context: Context, resId: Int): Uri {
        return Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.resources
                .getResourcePackageName(resId) + "/" + context.resources.getResourceTypeName(resId) + "/" + context.resources
                .getResourceEntryName(resId)
        )
    }

}
