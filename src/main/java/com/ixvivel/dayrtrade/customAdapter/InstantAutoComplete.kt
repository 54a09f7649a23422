/*
 * Subclasses AutoCompleteTextView, and each of the three constructors passes its arguments to the
 * matching framework constructor. This lets the view be created in code or inflated from XML, with
 * or without a default style.
 */
package com.ixvivel.dayrtrade.customAdapter

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.AutoCompleteTextView

// AutoCompleteTextView that filters on any input and shows its suggestions as soon as it gains focus
class InstantAutoComplete : AutoCompleteTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Returning true lets empty or very short text start filtering, ignoring the threshold.
     */
    override fun enoughToFilter(): Boolean {
        return true
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Filters with the current text when focus arrives, so matches appear without a keystroke;
        // 0 stands in for the key code since no key caused it.
        if (focused) {
            performFiltering(text, 0)
        }
    }
}
