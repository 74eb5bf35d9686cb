/*
 * Shared LiveData state: a count that starts at 0 and a loading flag that starts true.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    val count = MutableLiveData(0)
    val loading = MutableLiveData(true)

}
