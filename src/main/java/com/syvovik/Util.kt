/*
 * Picks a display name for the current language and keeps a list of missed-call queues in Hawk
 * storage under the key "queueMissCall". checkNameLocation takes a matching entry from a
 * comma-separated alternative-name string and falls back to the plain name. setQueueMissedCall
 * either replaces the stored list or adds and removes entries, then writes the result back.
 * checkContainMissCall reads the stored list, so entries added during one setQueueMissedCall run
 * are not seen until it saves.
 */
package com.syvovik

import android.util.Log
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.syvovik.datamodels.M_Queue
import com.syvovik.datamodels.M_QueueLine

fun checkNameLocation(nameAlt: String, name: String, language: String): String {
    //  Alt Name
    if (nameAlt != "") {
        val myConList = nameAlt.trim().split(",")
        if (myConList.isNotEmpty()) {
            fun isContain(con: String): Boolean {
                return con.contains(language)
            }

            // Takes the first piece whose text contains the language code anywhere, not only as a
            // key; for example, "fr" in `"fr":"Boutique"}` matches.
            val index: Int = myConList.indexOfFirst { isContain(it) }

            if (index != -1) {
                var text: String = myConList[index]
                // For `"fr":"Boutique"}` these steps leave Boutique; an empty result falls through
                // to name.
                text = text.substringAfter(":")
                text = text.replace("\"", "")
                text = text.replace("}", "")
                text = text.trim()

                Log.d("checkBoardName 2: ", " $text")

                if (text != "") {
                    return text
                }
            }
        }
    }

    return name
}


fun getQueueMissCall(): ArrayList<M_Queue> {
    return Hawk.get("queueMissCall", ArrayList<M_Queue>())
}

fun setQueueMissCall(value: ArrayList<M_Queue>) {
    Hawk.put("queueMissCall", value)
}


fun setQueueMissedCall(queueLineList: ArrayList<M_QueueLine>, isCall: Boolean, lineId: String) {
    Log.d(
        "getmQueueCallList 1",
        Gson().toJson(queueLineList) + " *** $isCall **" + lineId
    )
    // With isCall the old list is dropped and rebuilt from every call; otherwise the stored list
    // is changed in place.
    val queueList = when {
        isCall -> ArrayList<M_Queue>()
        else -> getQueueMissCall()
    }
    queueLineList.forEach { line ->
        line.getmQueueCallList()?.forEach {
            when {
                isCall -> {
                    queueList.add(it)
                    Log.d("getmQueueCallList_2", Gson().toJson(it))
                }
                !isCall -> {
                    // A non-empty lineId overrides each call's own queue_line_id, and toInt throws
                    // if it is not numeric.
                    val queueId = lineId.ifEmpty { it.queue_line_id.toString() }
                    when {
                        // A call whose queue id is already stored is removed, otherwise it is
                        // added.
                        checkContainMissCall(queueId.toInt()) -> {
                            Log.d("getmQueueCallList_3", Gson().toJson(it))
                            queueList.remove(it)
                        }
                        else -> {
                            queueList.add(it)
                            Log.d("getmQueueCallList_4", Gson().toJson(it))
                        }
                    }
                }
            }
        }
    }
    setQueueMissCall(queueList)

    Log.d("getmQueueCallList_5", Gson().toJson(getQueueMissCall()))
}


fun checkContainMissCall(id: Int): Boolean {
    var status = false

    for (queue in getQueueMissCall()) {
        if (id == queue.queue_line_id) {
            status = true
            break
        }
    }
    return status
}
