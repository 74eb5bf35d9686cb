/*
 * Adds a flag LiveData starting true, which the address and robot view models inherit.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData

open class ToggleViewModel : BaseViewModel() {

    val flag = MutableLiveData(true)
}
