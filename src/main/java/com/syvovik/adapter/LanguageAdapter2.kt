/*
 * Shows a list of languages in one of two row layouts chosen by status, and passes status to
 * Holder so the bound views match the inflated layout. The selected language is the one whose
 * language_code equals languageText in SharedPref. A tap stores that language's code and name in
 * SharedPref and then calls onClickListener. The adapter itself does not redraw rows after a tap.
 */
package com.syvovik.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvovik.datamodels.M_ListLanguage
import com.syvovik.services.SharedPref
import com.syvovik.shopqueq.R

class LanguageAdapter2(private val status :Int, private val activity: Activity, var data:List<M_ListLanguage> , private val onClickListener:()->Unit):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val pref by lazy { SharedPref(activity) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = if(status == 0){
            LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false)
        }
        else{
            LayoutInflater.from(parent.context).inflate(R.layout.item_language_radio, parent, false)
        }
        return Holder(
            view,
            status
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates Holder instances.
        val viewHolder:Holder = holder as Holder

        if(status == 0){
            viewHolder.item.text = data[position].language_name

            // Hides the divider on the last row only; with three items, position 2 is hidden.
            fun lastItem(position: Int) {
                if (position == (data.size -1)){
                    viewHolder.viewLine.visibility = View.GONE
                }
                else {
                    viewHolder.viewLine.visibility = View.VISIBLE
                }
            }
            lastItem(position)

            // Throws if no language is stored yet; the match is shown in green with the check
            // icon.
            if (pref.languageText!! == data[position].language_code){
                viewHolder.item.setTextColor(activity.resources.getColor(R.color.green_qq))
                viewHolder.iconCheck.visibility = View.VISIBLE
            } else {
                // Both branches set colour and icon, so a recycled row never keeps an earlier
                // row's selection.
                viewHolder.item.setTextColor(activity.resources.getColor(R.color.black))
                viewHolder.iconCheck.visibility = View.GONE
            }



            viewHolder.lineLang.setOnClickListener {
                // Uses the position captured at bind time, so data must not change without
                // rebinding.
                pref.languageText = data[position].language_code
                pref.languageName = data[position].language_name

                onClickListener.invoke()
            }

        }
        else{
            viewHolder.itemRadio.text = data[position].language_name

            // Set on every bind so a recycled radio button does not keep its old checked state.
            viewHolder.itemRadio.setChecked(pref.languageText!! == data[position].language_code)

            viewHolder.itemRadio.setOnClickListener {
                pref.languageText = data[position].language_code
                pref.languageName = data[position].language_name

                onClickListener.invoke()
            }
        }



    }
}
