package com.ixvivel.dayrtrade.customAdapter

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.AutoCompleteTextView

// AutoCompleteTextView that filters on any input and shows its suggestions as soon as it gains focus
class InstantAutoComplete : AutoCompleteTextView {

    constructor(context: Context) : super(context)

    constructor(arg0: Context, arg1: AttributeSet) : super(arg0, arg1)

    constructor(arg0: Context, arg1: AttributeSet, arg2: Int) : super(arg0, arg1, arg2)


    /**
     * Always true, so even empty text is enough to filter and the full list can be offered.
     */
    override fun enoughToFilter(): Boolean {
        return true
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) {
            // Key code 0 means no key press; filtering uses the text as it stands.
            performFiltering(text, 0)
        }
    }
}
