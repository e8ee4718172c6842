package com.norlenor.BF365Shop.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class DoubleTrigger(
    a: LiveData<*>, b: LiveData<*>
) : MediatorLiveData<Pair<Any?, Any?>>() {

    init {
        // Each emission pairs the new value with the other source's current value, null if it has
        // none.
        addSource(a) { value = it to b.value } // A source changes, observers of DoubleTrigger will receive it just now
        addSource(b) { value = a.value to it }
    }
}
