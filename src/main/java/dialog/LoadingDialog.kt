/*
 * A dialog fragment that inflates the loading layout through data binding and that the user cannot
 * dismiss.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.ui.LoadingBinding
import free.unblock.proxy.robot.R

class LoadingDialog : DialogFragment() {
    /**
     * Set at construction, so only code can dismiss it.
     */
    init {
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DataBindingUtil.inflate<LoadingBinding>(inflater, R.layout.dialog_loading, container, false).root
}
