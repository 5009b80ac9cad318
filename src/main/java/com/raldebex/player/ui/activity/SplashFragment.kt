/*
 * Runs the launch screen: it builds its view in code, ties view-model events to showing or hiding
 * a loading spinner and to a runtime permission request, and starts cast setup and device
 * activation. initView registers the event handlers, parses the launch intent, finishes early for
 * a share-from-player launch, restores saved state, then starts the permission check and records
 * the first install time. Each permission result goes back to the view model. A denial also shows
 * either a settings dialog or a retry dialog. The three view fields are set in initContentView and
 * cleared in onDestroyView, so every use of them is null-checked.
 */
package com.raldebex.player.ui.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.activation.ActivationManager
import app.ads.AppStartLogger
import app.ads.PullUpTracker
import app.audioplayer.SharedPrefs
import app.download2.getBooleanExtraSafe
import app.download2.setProgressTint
import app.ignore.MediaPrefs
import app.log.PLog
import cast.manager.CastManager
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.NormalTipDialog
import com.raldebex.player.base.BaseVMFragment
import com.raldebex.player.base.VMFactory
import com.raldebex.player.common.skin.CatchSkinCompatProgressBar
import com.raldebex.player.ui.viewmodel.SplashViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SplashFragment : BaseVMFragment<SplashViewModel>() {
    companion object {
        /**
         * Preferences key holding mIsFirstTips; showMissingPermissionDialog writes false here, so
         * later launches treat any denial as a repeat.
         */
        private const val mIsFirstTipsKey = "mIsFirstTips"
    }

    private val tag = "SplashFragment"
    /**
     * Zero because no layout resource is used; onCreateView builds the hierarchy in code.
     */
    override val layoutId: Int = 0

    /**
     * Lazy because requireContext() only works once the fragment is attached.
     */
    private val vmFactory: VMFactory by lazy {
        VMFactory(requireContext())
    }

    override fun getVmFactory(): ViewModelProvider.Factory = vmFactory

    // true = 首次弹权限说明; false = 授权被拒绝后再次弹说明
    private var mIsFirstTips: Boolean = true

    //是否是首次打开app（卸载重装、清除数据）
    private var isFirstOpen = false

    /* 权限申请 ActivityResultLauncher */
    private val requestPermissionForResult = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
        // The callback gets a permission-to-granted map; only its values are checked, and an empty
        // map counts as a denial.
        if (hasAllPermissionsGranted(it.values)) {
            vm().authSuccess(mIsFirstTips, this)
        } else {
            // The view model is told about the failure before either dialog appears, with the same
            // first-time flag.
            vm().authFail(mIsFirstTips)
            // 用户勾选了不再提示时引导到设置界面授权，否则弹缺少权限提示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) showEnterSettingDialog()
            else showMissingPermissionDialog()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        AppStartLogger.logTimeMark("$TAG onCreate")
        super.onCreate(savedInstanceState)

        //注册vm事件
        vm().bindVmEventHandler<Any>(this, "show_loading") {
            showOrHideLoading(true)
        }
        vm().bindVmEventHandler<Any>(this, "hide_loading") {
            showOrHideLoading(false)
        }
        vm().bindVmEventHandler<Any>(this, "request_permission") {
            requestPermission()
        }

        // VM 初始化(解析下启动来源)
        vm().initOpenSource(requireActivity().intent)
        // 初始化投屏
        GlobalScope.launch {
            CastManager.INSTANCE.initialize(requireContext().applicationContext)
            CastManager.INSTANCE.setEnabled(true)
        }

        // 从播放页分享启动时直接结束，不执行启动流程
        if (requireActivity().intent?.getBooleanExtraSafe(
                "extra_share_from_player_base", false) == true) {
            requireActivity().finish()
            return
        }

        // 恢复 Activity 异常重建时的状态
        if (savedInstanceState != null) {
            vm().onRestoreInstanceState(savedInstanceState)
        }
        //检测权限和激活状态
        checkPermissionAndActivation()
        // Read after the permission check starts; the result callback uses whatever value is held
        // when the result arrives.
        mIsFirstTips = SharedPrefs.getBoolean2(mIsFirstTipsKey, true)

        if (SharedPrefs.getLong2("app_install_time") == 0L) {
            isFirstOpen = true
        }
    }

    /**
     * 检测权限和激活状态
     */
    private fun checkPermissionAndActivation() {

        //检测权限
        vm().checkPermissions(this)

        //记录首次安装时间
        lifecycleScope.launch(Dispatchers.IO) {
            // Only a stored value of 0 counts as a first run. For example, a first launch stores
            // the current wall-clock millis, and every later launch reads that same value back and
            // passes it to MediaPrefs.
            var installTime = SharedPrefs.getLong2("app_install_time")
            if (installTime == 0L) {
                installTime = System.currentTimeMillis()
                SharedPrefs.putLong2("app_install_time", installTime)
                // The boot-relative time is written only if it is also missing, so it is not
                // overwritten later.
                if (SharedPrefs.getLong2("app_install_time_elapsed_real_time") == 0L) {
                    // 同时记录开机以来的运行时间（毫秒）
                    SharedPrefs.putLong2("app_install_time_elapsed_real_time", android.os.SystemClock.elapsedRealtime())
                }
            }
            MediaPrefs.setXMediaInstallTime(installTime)
        }

        //激活设备
        ActivationManager.activate()
    }

    /** 是否已授予所有权限 */
    private fun checkSelfPermission(): Boolean {
        // Returns false at the first permission in PERMISSIONS that is not granted, and true only
        // when all are granted.
        SplashViewModel.PERMISSIONS.forEach {
            if (ContextCompat.checkSelfPermission(requireContext(), it)
                != PackageManager.PERMISSION_GRANTED
            ) return false
        }
        return true
    }

    /** 全部授权成功检测 */
    private fun hasAllPermissionsGranted(grantResults: Collection<Boolean>): Boolean {
        // For example, [true, false] gives false, [true, true] gives true, and [] gives false.
        if (grantResults.isEmpty()) return false
        grantResults.forEach {
            if (!it) return false
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = initContentView()

    /**
     * 初始化布局
     */
    private fun initContentView(): View {
        // Children are stacked in the order added: the progress indicator at the bottom, then the
        // full-size container, then the centred logo on top.
        val root = FrameLayout(requireActivity()).apply {
            setBackgroundColor(Color.WHITE)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // If the skinned progress bar cannot be created, a plain View takes its place, so the
            // tint below is applied only when a real ProgressBar was made.
            pbSplash = try {
                CatchSkinCompatProgressBar.create(requireActivity())
            } catch (e: Exception) {
                PLog.warnThrowable(TAG, e.message, e)
                View(requireContext())
            }.apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also { it.gravity = Gravity.CENTER }

                //自定义皮肤
                if (this is ProgressBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    this.setProgressTint(-1)
            }
            addView(this@SplashFragment.pbSplash)

            // Given a fixed id so it can be found by that id.
            splashContainer = FrameLayout(requireActivity()).apply {
                id = R.id.splashContainer
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            addView(this@SplashFragment.splashContainer)

            ivAppLogo = ImageView(requireActivity()).apply {
                id = R.id.ivAppLogo
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also { it.gravity = Gravity.CENTER }
                setImageResource(R.drawable.splash_window_background)
            }
            addView(this@SplashFragment.ivAppLogo)
        }
        // Stored so that showOrHideLoading can tell whether the view exists yet.
        contentView = root
        return root
    }

    /**
     * 包含权限设置跳转的对话框
     */
    private fun showEnterSettingDialog() {
        // Shown when the storage rationale is not offered. Confirm lets the view model open
        // settings, cancel exits, and touches outside the dialog do not dismiss it.
        NormalTipDialog(requireContext(),
            getString(R.string.string_permision_setting),
            object : NormalTipDialog.NormalClickListener {
                override fun onConfirm() {
                    vm().enterSettingConfirm()
                }

                override fun onCancel() {
                    vm().enterCancelAndExit()
                }
            }).apply {
            show()
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * 仅包含权限申请的对话框
     */
    private fun showMissingPermissionDialog() {
        // Persisted before the dialog shows, so the next result and the next launch are both
        // treated as a repeat denial.
        SharedPrefs.putBoolean2(mIsFirstTipsKey, false)
        mIsFirstTips = false
        NormalTipDialog(requireContext(),
            getString(R.string.string_permision),
            object : NormalTipDialog.NormalClickListener {
                override fun onConfirm() {
                    vm().missPermissionConfirm(this@SplashFragment)
                }

                override fun onCancel() {
                    vm().enterCancelAndExit()
                }
            }).apply {
            show()
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onDestroyView() {
        // The launcher is unregistered and the view references are dropped, so nothing holds the
        // old views after they are destroyed.
        requestPermissionForResult.unregister()
        super.onDestroyView()
        ivAppLogo = null
        pbSplash = null
        splashContainer = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view model writes its state into the bundle before super saves the fragment state;
        // initView reads it back through onRestoreInstanceState.
        vm().onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    fun requestPermission() {
        // PullUpTracker is called only when some permission is still missing, but the request is
        // always launched, and its result goes to the callback above.
        if (!checkSelfPermission()) {
            PullUpTracker.track()
        }
        requestPermissionForResult.launch(SplashViewModel.PERMISSIONS)
    }

    /**
     * 显示或隐藏加载圈，由vm层事件触发；contentView为空时不处理
     */
    fun showOrHideLoading(showing: Boolean) {
        // When showing, the spinner replaces both the container and the logo. Hiding restores only
        // the container, so the logo stays gone after the first show.
        if (contentView == null)
            return
        if (showing) {
            pbSplash?.visibility = View.VISIBLE
            splashContainer?.visibility = View.GONE
            ivAppLogo?.visibility = View.GONE
        } else {
            pbSplash?.visibility = View.GONE
            splashContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * Filled by initContentView and reset to null in onDestroyView.
     */
    private var pbSplash: View? = null
    private var splashContainer: FrameLayout? = null
    private var ivAppLogo: ImageView? = null
}
