/*
 * Holds IP and country strings as LiveData, both starting empty, on top of the inherited toggle
 * state.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData

class AddressViewModel : ToggleViewModel(){
    val ipText = MutableLiveData("")
    val countryText = MutableLiveData("")
}
