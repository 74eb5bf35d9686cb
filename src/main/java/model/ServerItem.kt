/*
 * A selectable server row whose selection change calls notifyChange, so every bound property
 * refreshes.
 */
package model

import androidx.databinding.BaseObservable
import server.ServerProfile

/**
 * One row of the server list.
 */
class ServerItem(val server: ServerProfile) : BaseObservable() {
    private var selected = false

    fun isSelected() = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
        notifyChange()
    }
}
