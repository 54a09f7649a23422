package com.ixvivel.dayrtrade.helper

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * Shows the typed number with thousand separators, e.g. "1500000" becomes "1,500,000". The
 * separator is "," or ".", so readers strip both before parsing.
 */
open class NumberTextWatcherForThousand(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val value = s.toString().replace(",", "").replace(".", "")
        // Text that is not a whole number, such as "" or "-", is left as it is.
        val number = value.toLongOrNull() ?: return

        val symbols = DecimalFormatSymbols.getInstance()
        if (symbols.groupingSeparator != ',' && symbols.groupingSeparator != '.') {
            symbols.groupingSeparator = ','
        }
        // This watcher is removed while the text is set, so setText does not call it again.
        editText.removeTextChangedListener(this)
        editText.setText(DecimalFormat("#,###", symbols).format(number))
        editText.setSelection(editText.text.length)
        editText.addTextChangedListener(this)
    }
}
