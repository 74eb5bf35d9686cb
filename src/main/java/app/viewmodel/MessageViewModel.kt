/*
 * Adds an error message LiveData, which starts with no value, to the base count and loading state.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData

class MessageViewModel : BaseViewModel() {
    val error = MutableLiveData<String>()


}
