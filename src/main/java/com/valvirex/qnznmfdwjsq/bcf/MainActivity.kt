/*
 * Hosts the app's four-page main screen: a ViewPager2 with swiping turned off shows the home, hs,
 * my and loan fragments, and a row of four ImageViews acts as the tab bar. Each tab tap posts
 * "EVENT_CP_SELECT" and then switches the page; the activity observes that same event and shows an
 * interstitial, so every tab tap shows one. Other code can switch tabs by posting
 * MainEvent.HandleBottomNavigationClick on "main_event". At start it activates access with the
 * device model on a background coroutine, loads user info if logged in, and shows a chain of
 * interstitials. Back closes the whole task and ends the process.
 */
package com.valvirex.qnznmfdwjsq.bcf

import android.os.Bundle
import android.os.Process
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.belnevel.common.base.BaseMvvmActivity
import com.belnevel.common.event.MainEvent
import com.belnevel.common.ext.getToken
import com.belnevel.common.ext.isLogin
import com.belnevel.common.ext.setOnFastClickListener
import com.belnevel.common.utils.DeviceUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvirex.qnznmfdwjsq.bcf.databinding.ActivityMainBinding
import com.valvirex.qnznmfdwjsq.bcf.home.DkFragment
import com.valvirex.qnznmfdwjsq.bcf.home.HomeFragment
import com.valvirex.qnznmfdwjsq.bcf.home.HsFragment
import com.valvirex.qnznmfdwjsq.bcf.home.MyFragment
import com.selvoto.base.ad.InterstitialCallback
import com.selvoto.base.ad.showInterstitial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {
    /**
     * Order sets the index used everywhere: 0 home, 1 sdt, 2 my, 3 the loan page, matching the pager
     * pages and the drawable lookups.
     */
    private val imageViewList: List<ImageView> by lazy { listOf(mBinding.imHome, mBinding.imSdt, mBinding.imMy, mBinding.imCl) }
    override fun initView(savedInstanceState: Bundle?) {
        // The callback is created enabled, so it handles back instead of the default finish;
        // finishAffinity closes every activity in the task before the process is killed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishAffinity()
                Process.killProcess(Process.myPid())
            }
        })
        // These three are kept in fields so other code can reach them; the DkFragment instance is
        // not stored.
        homeFragment = HomeFragment()
        hsFragment = HsFragment()
        myFragment = MyFragment()
        // The list order must match imageViewList, since both are looked up with the same index.
        val fragments = listOf(homeFragment, hsFragment, myFragment, DkFragment())
        mBinding.vp2.adapter = object : FragmentStateAdapter(this@MainActivity) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            // Returns the prebuilt instance for each position instead of building a new fragment.
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        // With swiping off, the page changes only through handleBottomNavigationClick.
        mBinding.vp2.isUserInputEnabled = false
        mBinding.vp2.offscreenPageLimit = 1
        // Only the home icon is set here; the other three keep their layout images until the first
        // tab change.
        setSelectedState(0, true)

        // The post comes before the page switch, and the observer below reacts to it by showing an
        // interstitial.
        mBinding.llHome.setOnFastClickListener {
            LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
            handleBottomNavigationClick(0)
        }
        mBinding.llSdt.setOnFastClickListener {
            LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
            handleBottomNavigationClick(1)
        }
        mBinding.llMy.setOnFastClickListener {
            LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
            handleBottomNavigationClick(2)
        }
        mBinding.llCl.setOnFastClickListener {
            LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
            handleBottomNavigationClick(3)
        }
        // 激活
        lifecycleScope.launch(Dispatchers.Default) {
            // Runs on Dispatchers.Default until this page is destroyed; user info is requested
            // only when logged in.
            viewModel.activateAccess(
                DeviceUtils.getSystemModel()
            )
            // isLogin and getToken are called on the Default dispatcher, not the main thread.
            if (isLogin()) {
                viewModel.getUserInfo(getToken())
            }
        }

        // An index outside 0 to 3 is dropped by the bounds check in handleBottomNavigationClick;
        // LandingSuccessEvent is received but does nothing.
        LiveEventBus.get("main_event", MainEvent::class.java).observe(this) { event->
            when (event) {
                is MainEvent.HandleBottomNavigationClick -> handleBottomNavigationClick(event.index)
                is MainEvent.LandingSuccessEvent -> { }
            }
        }

        LiveEventBus.get<Any>("EVENT_CP_SELECT").observe(this) {
            showInterstitial(callback = object : InterstitialCallback{
                override fun onAdShow() {
                }
                override fun onAdClose() {
                }
                override fun onAdFail(code: Int, message: String) {
                }
            })
        }

        // Startup chain: skipping or closing the first ad shows a second one, and skipping or
        // closing the second shows a third with an empty callback, so there are at most three in a
        // row.
        showInterstitial(callback = object : InterstitialCallback{
            override fun onAdShow() {
            }

            override fun onAdSkip() {
                showInterstitial(callback = object : InterstitialCallback{
                    override fun onAdSkip() {
                        showInterstitial(callback = object : InterstitialCallback{})
                    }
                    override fun onAdClose() {
                        showInterstitial(callback = object : InterstitialCallback{})
                    }
                })
            }
            override fun onAdClose() {
                showInterstitial(callback = object : InterstitialCallback{
                    override fun onAdSkip() {
                        showInterstitial(callback = object : InterstitialCallback{})
                    }
                    override fun onAdClose() {
                        showInterstitial(callback = object : InterstitialCallback{})
                    }
                })
            }
        })
    }
    /**
     * These are lateinit and are assigned in initView; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var homeFragment : HomeFragment
    lateinit var hsFragment : HsFragment
    lateinit var myFragment : MyFragment

    /**
     * Selected and unselected icons get the same 80 dp size; at a density of 2.0 that is 160 px
     * for both width and height.
     */
    private fun setSelectedState(index: Int, isSelected: Boolean) {
        val imageView = imageViewList[index]
        // An index past 3 fails first at imageViewList[index] with IndexOutOfBoundsException,
        // before either lookup runs.
        val drawableResId = if (isSelected) getSelectedDrawableResId(index) else getUnselectedDrawableResId(index)
        imageView.setImageResource(drawableResId)
        imageView.layoutParams.width =
            (80 * resources.displayMetrics.density).toInt()
        imageView.layoutParams.height =
            (80 * resources.displayMetrics.density).toInt()
        imageView.requestLayout()
    }

    /**
     * Only 0 to 3 are valid; any other index throws.
     */
    private fun getSelectedDrawableResId(index: Int): Int {
        return when (index) {
            0 -> R.mipmap.home_jsq_selet
            1 -> R.mipmap.home_hs_selet
            2 -> R.mipmap.home_my_selet
            3 -> R.mipmap.home_dk_selet
            else -> throw IllegalArgumentException("Invalid index")
        }
    }

    /**
     * Must cover the same indices as getSelectedDrawableResId.
     */
    private fun getUnselectedDrawableResId(index: Int): Int {
        return when (index) {
            0 -> R.mipmap.home_jsq
            1 -> R.mipmap.home_hs
            2 -> R.mipmap.home_my
            3 -> R.mipmap.home_dk
            else -> throw IllegalArgumentException("Invalid index")
        }
    }

    fun handleBottomNavigationClick(viewIndex: Int) {
        // An invalid index, such as -1 or 4, is silently ignored.
        if (viewIndex >= 0 && viewIndex < imageViewList.size) {
            // All four icons are reset on each call, so exactly one ends up selected.
            for (i in imageViewList.indices) {
                setSelectedState(i, i == viewIndex)
            }

            // Passing false jumps to the page without a scroll animation.
            mBinding.vp2.setCurrentItem(viewIndex, false)
        }
    }

    override fun getViewModelClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    override fun observeViewModel() {
        // The user info result is observed but not used on this screen.
        viewModel.getUserInfoLiveData.observe(this) {

        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        finishAffinity()
        Process.killProcess(Process.myPid())
    }
}
