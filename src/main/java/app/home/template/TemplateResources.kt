package app.home.template

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.base.BeatSyncDefine
import f.j.a.e.a.k_2
import l.o.o_2

class TemplateResources {

    private var templates: List<TemplateItem> = ArrayList()
    var templatesLiveData: o_2<List<TemplateItem>> = o_2()

    companion object {
        private val thumbnailIds: List<Int> = k_2.N(
            R.drawable.tem_normal_enabled
        )

        private val templateIds: List<String> = k_2.N(
            BeatSyncDefine.Template.Normal.id
        )

        private val promotionRaws: List<List<Int>> = k_2.N(
            k_2.N(R.raw.promotion)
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
