/*
 * Shows one catalog's course lists as two tabbed pager pages, "new" (type 1) and "hot" (type 2),
 * under the title and catalog id passed in by start. Tapping the classify bar toggles a
 * CatalogSelectFragment overlay in the view_flipper container, and the arrow beside the label
 * flips with it. Picking an entry hides the overlay, renames the label and sends the chosen id to
 * both page fragments. isShowCatalog records whether the overlay is showing.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.IndustryBean
import com.callato.caibeitv.fragment.CatalogSelectFragment
import com.callato.caibeitv.fragment.SerialCourseClassifyFragment
import com.callato.caibeitv.ui.view.TabLayoutUtils
import kotlin.jvm.JvmStatic

class SerialCourseClassifyListActivity : BaseActivity() {
    /**
     * Created on the first showSelect and reused after that; hideFragment is only reached once
     * showSelect has set it.
     */
    private var fragment: CatalogSelectFragment? = null
    private var isShowCatalog = false
    /**
     * Kept so catalog selections can be pushed to the pages.
     */
    private var fragmentNew: SerialCourseClassifyFragment? = null
    private  var fragmentHot:SerialCourseClassifyFragment? = null

    private var catalogId:String = ""
    private var title_str:String = ""


    companion object {
        private val CATALOG_ID = "catalog_id"
        private val TITLE = "title"

        @JvmStatic
        fun start(context: Context, catalog_id: String, title: String) {
            val intent = Intent(context, SerialCourseClassifyListActivity::class.java).apply {
                putExtra(CATALOG_ID, catalog_id)
                putExtra(TITLE, title)
            }
            context.startActivity(intent)
        }
    }


    /**
     * Two fixed pages: position 0 is the type 1 list, and any other position is the type 2 list.
     */
    inner class Adapter(fm:FragmentManager): FragmentStatePagerAdapter(fm){
        override fun getItem(position: Int): Fragment {
            return when(position){
                0->{
                    if(fragmentNew == null){
                        fragmentNew = SerialCourseClassifyFragment.newInstance(catalogId,1)
                    }
                    fragmentNew!!
                }
                else ->{
                    if(fragmentHot == null){
                        fragmentHot = SerialCourseClassifyFragment.newInstance(catalogId,2)
                    }
                    fragmentHot!!
                }
            }
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * super may return a fragment that the FragmentManager restored without calling getItem,
         * so the fields are reassigned here to point at the attached instances.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = super.instantiateItem(container, position)
            if (position == 0) fragmentNew = item as SerialCourseClassifyFragment else fragmentHot = item as SerialCourseClassifyFragment
            return item
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when(position){
                0->getString(R.string.new_course_list)
                1->getString(R.string.hot)
                else->""
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_serial_course_classify_list)
        // start always puts both extras.
        catalogId = intent.getStringExtra(CATALOG_ID)
        title_str = intent.getStringExtra(TITLE)
        initView()
    }

    private fun initView(){
        findViewById<ImageView>(R.id.ic_search).setOnClickListener {
            SearchActivity.start(this)
        }
        findViewById<TextView>(R.id.tv_title).text = title_str

        findViewById<ViewPager>(R.id.viewpager).adapter = Adapter(supportFragmentManager)
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))

        findViewById<LinearLayout>(R.id.layout_view).setOnClickListener {
            if(isShowCatalog){
                hideFragment()
            }else{
                showSelect()
            }
        }
        // The two 50 values go straight to TabLayoutUtils.setIndicator.
        TabLayoutUtils.setIndicator(findViewById<TabLayout>(R.id.tab_layout), 50, 50)
    }

    private fun showSelect() {
        var drawable = ContextCompat.getDrawable(this, R.mipmap.x_nav_arrow_upward);
        // setCompoundDrawables draws nothing without bounds, so they are set here to the
        // drawable's minimum size.
        drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        findViewById<TextView>(R.id.tv_classify_name).setCompoundDrawables(null, null, drawable, null);
        val fr = supportFragmentManager.beginTransaction()
        // The overlay is added only on the first show; later calls just unhide the same instance.
        if (fragment == null) {
            fragment = CatalogSelectFragment.newInstance(catalogId,true)
            fragment!!.setOnSelectListener(object : CatalogSelectFragment.OnSelectListener() {
                override fun onSelect(bean: IndustryBean) {
                    hideFragment()
                    findViewById<TextView>(R.id.tv_classify_name)?.text = bean.name
                    // Both pages get the id even if one is not visible; the safe calls skip a page
                    // that has not been instantiated yet.
                    fragmentNew?.selectCatalog(bean.id)
                    fragmentHot?.selectCatalog(bean.id)
                }
            })
            fr.add(R.id.view_flipper, fragment)
        }
        fr.show(fragment)
        // commitAllowingStateLoss still commits after the activity state is saved, but the change
        // may be lost on restore.
        fr.commitAllowingStateLoss()
        isShowCatalog = true;
    }

    private fun hideFragment() {
        // Hides the overlay but does not remove it, so the next showSelect reuses it without
        // adding it again.
        supportFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
        isShowCatalog = false;
        var drawable = ContextCompat.getDrawable(this, R.mipmap.x_nav_arrow_down);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
        }
        findViewById<TextView>(R.id.tv_classify_name).setCompoundDrawables(null, null, drawable, null);
    }
}
