package app.home.template

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.SurfaceView

// URI type template items
class TemplateItem(
    val uri: Uri?,
    val photoPaths: ArrayList<String>?,
    name: String?,
    subtitle: String?,
    val iconUri: Uri,
    val thumbnail: Drawable?,
    surface: SurfaceView?,
    val templateId: String,
    val photoCount: Int
) {}
