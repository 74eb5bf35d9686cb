/*
 * Base activity that inflates a data-binding layout, overrides the screen density before
 * inflation, gets a view model of the given class and binds it to the layout's viewModel variable.
 * Subclasses must call super.onCreate before touching myBinding or myVm, since both are only set
 * there.
 */
package com.robot.lawa.pages

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import app.util.getViewModel
import free.unblock.proxy.robot.BR

abstract class DataBindingPage<B : ViewDataBinding, Vm : ViewModel>(
    private val layoutId: Int,
    private val viewModelClass: Class<Vm>
) : AppCompatActivity() {
    /**
     * True only between onResume and the next onPause or onStop; exposed through isPageResumed.
     */
    private var resumed = false

    protected lateinit var myBinding: B

    lateinit var myVm: Vm
        private set

    val viewModel: Vm get() = myVm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scale density so the layout fits a screen 780dp tall
        val display =  resources.displayMetrics;
        display.density = display.heightPixels / 780.0F;

        // For a screen 1560 pixels tall, density becomes 2.0 and densityDpi 320; this runs before
        // setContentView so the inflated layout uses the new values.
        display.densityDpi = (160 * display.density).toInt();
        myBinding = DataBindingUtil.setContentView(this, layoutId)

        myBinding.lifecycleOwner = this
        myVm = getViewModel(viewModelClass)
        // Binding variable id of the view model
        myBinding.setVariable(BR.viewModel, myVm)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStop() {
        super.onStop()
        resumed = false
    }

    val isPageResumed: Boolean
        get() = resumed
}
