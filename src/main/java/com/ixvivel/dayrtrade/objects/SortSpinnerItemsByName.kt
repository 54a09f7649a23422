/*
 * Orders SpinnerItemHelper objects alphabetically by name, ignoring case, for sorting with a
 * Comparator.
 */
package com.ixvivel.dayrtrade.objects

import java.util.Comparator

class SortSpinnerItemsByName : Comparator<SpinnerItemHelper>{

    override fun compare(spinnerItem1: SpinnerItemHelper, spinnerItem2: SpinnerItemHelper): Int {
        return spinnerItem1.name.compareTo(spinnerItem2.name, true)
    }
}
