/*
 * Builds each fragment's view from its binding class, and optionally a view model scoped to the
 * fragment. onCreateView first fetches the view model. It then finds the static
 * inflate(LayoutInflater, ViewGroup, Boolean) of the binding named by the first type argument and
 * calls it unattached. Afterwards onViewCreated runs startOperate, clickListener and
 * observeViewModel, in that order.
 */
package com.belnevel.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<VB : ViewBinding, VM : BaseViewModel> : Fragment() {
    lateinit var mBinding: VB
        /**
         * Only this class and its subclasses assign it; other code may read it once onCreateView
         * has run.
         */
        protected set
    protected lateinit var viewModel: VM

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A null class leaves viewModel uninitialized.
        getViewModel()?.let { viewModel = ViewModelProvider(this).get(it) }

        // 通过反射调用泛型参数 VB 的 inflate 方法创建 ViewBinding
        (javaClass.genericSuperclass as? ParameterizedType)?.let {
            // As in BaseMvvmActivity, the first type argument of the direct generic superclass
            // must be the binding class.
            val clazz = (it.actualTypeArguments[0] as Class<VB>)
            // Boolean::class.java is the primitive boolean type, which matches the binding's
            // inflate(LayoutInflater, ViewGroup, boolean).
            val inflate = clazz.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            )
            // The generated inflate is static, so it is invoked with a null receiver.
            mBinding = inflate.invoke(null, inflater, container, false) as VB
        }
        // If the superclass carries no type arguments, mBinding is still unset here and reading it
        // throws.
        return mBinding.root
    }

    /**
     * Runs once the view exists, so all three can use mBinding and viewLifecycleOwner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startOperate()
        clickListener()
        observeViewModel()
    }

    protected abstract fun getViewModel(): Class<VM>?
    protected abstract fun startOperate()
    protected abstract fun clickListener()
    protected abstract fun observeViewModel()
}
