/*
 * Holds the views of one language row, and status must match the layout it was inflated from. With
 * status 0 it binds the name text, check icon, divider and row container; otherwise it binds only
 * the radio button. Fields from the other layout stay unset, and reading them throws.
 */
package com.syvovik.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvovik.shopqueq.R
import kotlin.properties.Delegates

class Holder(view: View, status: Int) :
    RecyclerView.ViewHolder(view) {

    var item: TextView by Delegates.notNull()
    var itemRadio: RadioButton by Delegates.notNull()
    var iconCheck: ImageView by Delegates.notNull()
    var lineLang: ConstraintLayout by Delegates.notNull()
    var viewLine: View by Delegates.notNull()


    init {
        if (status == 0) {
            item = view.findViewById<TextView>(R.id.textLangName)!!
            iconCheck = view.findViewById<ImageView>(R.id.checkLanguage)!!
            viewLine = view.findViewById<View>(R.id.viewLine)!!
            lineLang = view.findViewById<ConstraintLayout>(R.id.lineLanguage)!!
        } else {
            itemRadio = view.findViewById<RadioButton>(R.id.langRadio)!!
        }
    }

}
