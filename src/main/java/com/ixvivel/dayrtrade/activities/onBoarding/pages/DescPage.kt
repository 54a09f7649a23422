/*
 * Inflates the onboarding description layout as this fragment's view; attachToRoot is false
 * because the fragment system adds the returned view to the container itself.
 */
package com.ixvivel.dayrtrade.activities.onBoarding.pages

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixvivel.dayrtrade.R

class DescPage : Fragment() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_on_boarding_desc_page, container, false)
}
