/*
 * Merges several LiveData sources into one value. Each source's slot starts as null and is
 * replaced on every emission, and combine is then rerun over the whole list in source order.
 */
package com.norlenor.BF365Shop.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class CombinedLiveData<R>(
    vararg liveDatas: LiveData<*>,
    private val combine: (List<Any?>) -> R
) : MediatorLiveData<R>() {

    private val data: MutableList<Any?> = ArrayList<Any?>(liveDatas.size)

    init {
        for (i in liveDatas.indices) {
            data.add(null)
            super.addSource(liveDatas[i]) {
                data[i] = it
                value = combine(data) // when source LiveData changes value, call combine and update value
            }
        }
    }
}
