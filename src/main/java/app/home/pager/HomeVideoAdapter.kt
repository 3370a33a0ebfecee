/*
 * Supplies the pages of a ViewPager2 on the home screen, one HomeVideoFragment for each entry of
 * homeVideos. Each fragment gets only its position in its arguments, so it has to look up its own
 * data by that index.
 */
package app.home.pager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.home.HomeVideoFragment
import app.home.template.TemplateItem
import com.dorvinia.app.speedramp.ui.home.viewmodel.HomeViewModel

class HomeVideoAdapter(private val viewType: Int, model: HomeViewModel, activity: FragmentActivity) :
    FragmentStateAdapter(activity) {

    /**
     * Must be assigned before the pager can show anything.
     */
    lateinit var homeVideos: List<TemplateItem>

    override fun getItemCount(): Int {
        // The isInitialized check keeps the count at 0 instead of throwing while homeVideos is
        // still unassigned.
        return if (::homeVideos.isInitialized) homeVideos.size else 0
    }

    override fun createFragment(position: Int): Fragment {
        // Return a NEW fragment instance in createFragment(int)
        var fragment: Fragment = HomeVideoFragment()

        val args = Bundle()
        // Our object is just an integer :-P
        args.putInt(HomeVideoFragment.HomeVideoFragment_String_Key_Position, position)
        fragment.arguments = args
        return fragment
    }

    override fun getItemViewType(position: Int): Int {
        // Every position reports the type given to the constructor, so all pages share one view
        // type.
        return viewType
    }
}
