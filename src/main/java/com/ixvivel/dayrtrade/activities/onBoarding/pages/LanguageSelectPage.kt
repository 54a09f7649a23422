/*
 * Shows the language page of the introduction: a spinner of the names from LanguageSelector,
 * preselected with the stored Settings.language. Picking a different name stores it through
 * saveSettings and reopens OnBoardingActivity, so the screen is built again with the new choice.
 * Picking the current name does nothing. All setup runs in onActivityCreated, after the view
 * exists and the fragment has its activity.
 */
package com.ixvivel.dayrtrade.activities.onBoarding.pages

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.activities.onBoarding.OnBoardingActivity
import com.ixvivel.dayrtrade.helper.LanguageSelector
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.Settings
import java.io.IOException

class LanguageSelectPage : Fragment() {

    /**
     * This page's own copy, loaded from storage and separate from the activity's copy. The
     * reopened activity reads what this page wrote.
     */
    private lateinit var settings: Settings

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.language_select_page_layout, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // By now both the view and the activity exist, which requireView and the activity!! calls
        // need.
        settings = Utils.IOHelper.getSettings(activity!!)


        val languages = LanguageSelector(activity!!).languageNameList

        val adapter = object : ArrayAdapter<String>(activity!!.baseContext, android.R.layout.simple_spinner_dropdown_item, languages) {
        }
        requireView().findViewById<Spinner>(R.id.language_select_spinner).adapter = adapter
        // getPosition looks for an exact match between the stored name and the list entries.
        requireView().findViewById<Spinner>(R.id.language_select_spinner).setSelection(adapter.getPosition(settings.language))
        requireView().findViewById<Spinner>(R.id.language_select_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The spinner also reports its initial selection here after layout. The equality
                // check in setLanguage turns that report into a no-op instead of reopening the
                // activity over and over.
                setLanguage(parent.selectedItem.toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        initTypeFace()
    }

    private fun setLanguage(name: String) {
        if(name == settings.language)
            return
        settings.language = name
        saveSettings()
        // The new OnBoardingActivity reads the saved settings again in onCreate, so it starts with
        // the new language in its settings.
        Utils.openActivity(activity!!, OnBoardingActivity::class.java, true)
    }

    private fun initTypeFace() {
        requireView().run {
            findViewById<TextView>(R.id.section_label).let {
                // setFreeMono returns the typeface that is set on the section label.
                it.typeface = Utils.FontManager.setFreeMono(activity!!)
            }
        }
    }

    /**
     * If the write fails, the error is only printed and setLanguage still reopens the activity,
     * which then finds the language unchanged in storage.
     */
    private fun saveSettings() {
        try {
            Utils.IOHelper.writeObject(activity!!, Utils.IOHelper.STATE_SETTINGS, settings)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Fragment.requireView() is not in this support library version.
    private fun requireView(): View = view!!
}
