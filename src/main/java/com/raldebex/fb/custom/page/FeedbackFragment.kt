/*
 * Renders a feedback form whose fields come from JSON strings in the navigation arguments, builds
 * one input widget per field, uploads a log file and attachments, and submits the collected
 * values. onViewCreated parses the arguments into feedbackParams, picks up upload settings from
 * AdInfoProvider, then calls initView to build the widgets and initEvent to wire the buttons. Each
 * field's change listener calls updateSubmitStatus, which enables or dims the submit button.
 * Permission and activity-result callbacks are parked in single-slot fields and cleared after one
 * use. submit sets isSubmit, which onDestroyView reads to decide whether to reset the stored log
 * info.
 */
package com.raldebex.fb.custom.page

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import adprovider.AdInfoProvider
import analytics.ServiceLocator as EventTracker
import com.raldebex.app.R
import com.raldebex.fb.custom.pojo.FeedbackParams
import com.raldebex.fb.custom.pojo.FormInfo
import com.raldebex.fb.custom.pojo.UploadParams
import app.dialog2.FeedbackThanksDialog
import app.dialog2.LoadingDialog2
import app.feedback.FeedbackPrefs
import app.feedback.ShapeDrawables
import app.feedback2.ContactInfoInput
import app.feedback2.FeedbackImageGroup
import app.feedback2.SelectFieldView
import app.feedback2.TextAreaInput
import app.feedback2.VideoInput
import service.ServiceLocator
import app.feedback3.FeedbackResultReporter
import app.upload.FeedbackUploader
import app.upload.FileUploader
import app.util2.JsonUtils
import utils.StringUtils

class FeedbackFragment : Fragment() {

    /**
     * Assigned only in onViewCreated after the argument check passes. initView, initEvent,
     * uploadLog and the submit checks all read it, so they must run after that assignment.
     */
    private lateinit var feedbackParams: FeedbackParams
    /**
     * Holds one pending callback. It is set only when a system permission prompt is shown, and
     * onRequestPermissionsResult invokes and clears it. A second request made before the answer
     * arrives replaces the first callback.
     */
    private var onPermissionsCallback: ((Boolean) -> Unit)? = null
    /**
     * Single slot for the callback of the latest picker launched by an image or video widget. It
     * is invoked once and then nulled, so a later result reaches no stale callback.
     */
    private var onActivityResult: ((Int, Int, Intent?) -> Unit)? = null
    /**
     * Widget objects built by initView, one per form entry with a known type. The list is cleared
     * on each initView run, so rebuilding does not duplicate entries.
     */
    private val inputList = mutableListOf<Any>()

    private lateinit var uploadParams: UploadParams
    private lateinit var feedbackSubmit: FeedbackUploader
    private var loadingDialog: LoadingDialog2? = null
    /**
     * Set by submit. If it is still false when the view is destroyed, the stored log info is
     * reset.
     */
    private var isSubmit = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code is not filtered here; it is passed to the callback together with the
        // result.
        onActivityResult?.invoke(requestCode, resultCode, data)
        onActivityResult = null
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.feedback_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passes null to FeedbackPrefs.setLogInfo only when the user leaves without submitting.
        if (!isSubmit) {
            FeedbackPrefs.setLogInfo(null, null)
        }
        // 1. 获取当前焦点视图（如果没有，就用 window 的 decorView）
        val currentActivity = requireActivity()
        // currentFocus may be null. In that case the decor view's token is used with flags 0
        // instead of HIDE_NOT_ALWAYS.
        val focusView = currentActivity.currentFocus
        // 2. 获取 InputMethodManager
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        // 3. 隐藏键盘
        imm.hideSoftInputFromWindow(
            if (focusView != null) focusView.windowToken
            else requireActivity().window.decorView.windowToken,
            if (focusView != null) android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS
            else 0
        )
    }


    /**
     * 处理权限申请的回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Code 1 is the request code used by requestPermissions below.
            1 -> {
                // Permission is re-checked with checkSelfPermission instead of reading
                // grantResults, so a cancelled prompt with empty arrays still yields a definite
                // true or false.
                if ((ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    onPermissionsCallback?.invoke(true)
                } else {
                    // permission denied
                    onPermissionsCallback?.invoke(false)
                    Toast.makeText(context, R.string.feedback_no_permissions, Toast.LENGTH_SHORT).show()
                }
                // Cleared in both branches, so each parked callback runs at most once.
                onPermissionsCallback = null
            }
            else -> {
                // Ignore all other requests.
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These keys match the ones written by getNavigationArgs. "extra" is optional; the other
        // two are required.
        val feedbackType = arguments?.getString("feedback")
        val formInfoJson = arguments?.getStringArray("form")
        val extra = arguments?.getString("extra")
        // Without a feedback type or form array there is nothing to show, so the page pops itself
        // and skips all setup.
        if (feedbackType == null || formInfoJson == null) {
            findNavController().navigateUp()
            return
        }

        // Each array element is parsed as one FormInfo. Array order becomes the order of the
        // widgets on screen.
        val formInfo = formInfoJson.map { it ->
            JsonUtils.fromJson(it, FormInfo::class.java)
        }
        feedbackParams = FeedbackParams(feedbackType, formInfo).also {
            if (extra != null) {
                // The extra JSON is parsed back into a String-to-Any map.
                it.extra = JsonUtils.fromJson<Map<String, Any>>(extra, String::class.java, Any::class.java)
            }
        }

        val adInfoProvider = ServiceLocator.getService(AdInfoProvider::class.java)
        val icon = adInfoProvider.icon
        if (icon != null) {
            // When the provider supplies an icon drawable, it replaces the background of llParent.
            requireView()
                .findViewById<LinearLayout>(R.id.llParent)
                .setBackgroundDrawable(icon)
        }
        uploadParams = adInfoProvider.uploadParams
        // One uploader instance serves the log upload, image and video uploads, and the final
        // submit.
        feedbackSubmit = FeedbackUploader(this.uploadParams)
        // initView needs feedbackSubmit and feedbackParams, because video filters and image
        // uploaders use them, so both must be set first.
        initView()
        initEvent()
        loadingDialog = LoadingDialog2(context)

        val requireViewById = requireView().findViewById<AppCompatButton>(R.id.btnSubmit)
        ShapeDrawables.applyRoundedBackground(requireViewById, view.context)

        EventTracker
            .getService("feedback_page")
            .addParam("act", "show")
            .track()
        // uploadLog writes feedbackParams.logPath, so it must run after feedbackParams is built.
        uploadLog()
    }

    private fun initEvent() {
        requireView().findViewById<AppCompatButton>(R.id.btnSubmit).setOnClickListener {
            // Same rule as isClickable: each field must be optional (required false or null) or
            // have a value whose text is non-empty. For example, required=true with value=null
            // gives isNullOrEmpty true and blocks submit. The check is repeated here because the
            // button's clickable state only changes when a field value changes.
            if (feedbackParams.form.all { it.required != true || !it.value?.toString().isNullOrEmpty() }) {
                submit()
            }
        }
        requireView().findViewById<FrameLayout>(R.id.flBack)
            .setOnClickListener {
                findNavController().navigateUp()
            }
    }

    private fun initView() {
        //隐私和协议
        val privacyPolicyText = requireContext().resources.getString(R.string.privacy_policy)
        val policyText = requireContext().resources.getString(R.string.privacy_policy_text)
        val text = String.format(policyText, privacyPolicyText)
        val spannableString = SpannableStringBuilder(text)

        // The link span covers the first occurrence of the inserted link text. If that text is 14
        // characters long and starts at index 10, the span covers 10 to 24.
        val startIndex = spannableString.indexOf(privacyPolicyText)
        val endIndex = startIndex + privacyPolicyText.length
        val linkColor = requireContext().resources.getColor(R.color.feedback_colorPrimary)
        spannableString.setSpan(
            ForegroundColorSpan(linkColor),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE,
        )
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    try {
                        // The URL is fetched at click time. Any exception, such as no activity
                        // handling ACTION_VIEW, shows the no-browser toast instead.
                        val adDetails = ServiceLocator.getService(AdInfoProvider::class.java).privacyPolicyUrl
                        val privacyPolicySite = adDetails
                        startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicySite)),
                        )
                    } catch (e: Exception) {
                        Toast
                            .makeText(requireContext(), R.string.no_browser, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            },
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE,
        )

        requireView().findViewById<TextView>(R.id.tvPrivacyPolicy).apply {
            this.text = spannableString
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            movementMethod = LinkMovementMethod.getInstance() // 使文本可点击
        }

        // Clearing both the container and inputList lets initView run again without stacking
        // duplicate widgets.
        requireView().findViewById<LinearLayout>(R.id.llQuestionParent).removeAllViews()
        inputList.clear()
        feedbackParams.form.forEach {
            if (it.type == "video") {
                // For video fields, a chosen local path is turned into a remote path. A non-empty
                // value starts an upload and returns buildRemotePath(); an empty value returns
                // null.
                it.valueFilterListener = { value ->
                    if (StringUtils.isNotEmpty(value.toString())) {
                        val createUploadTask = feedbackSubmit.createUploadTask(value.toString())
                        // The field's isCutFile flag is copied into the task's cancelled flag
                        // before the upload starts.
                        createUploadTask.cancelled = it.isCutFile
                        EventTracker
                            .getService("feedback_page")
                            .addParam("act", "video")
                            .addParam("result", "start")
                            .track()
                        // Inside this lambda, "it" is the upload result, not the form entry; it is
                        // forwarded to FeedbackResultReporter.
                        createUploadTask.upload { FeedbackResultReporter.INSTANCE.invoke(it) }
                        createUploadTask.buildRemotePath()
                    } else {
                        null
                    }
                }
            }
            // Every field, whatever its type, refreshes the submit button whenever its value
            // changes.
            it.onValueChangeListener = {
                updateSubmitStatus()
            }
            // An unknown type yields null and no widget. The field still takes part in the
            // required check, so a required field of that type keeps submit disabled.
            val listener = when (it.type) {
                "input" ->
                    ContactInfoInput(
                        requireView().findViewById<LinearLayout>(R.id.llQuestionParent),
                        it,
                    )
                "image" -> {
                    FeedbackImageGroup(
                        requireView().findViewById(R.id.llQuestionParent),
                        it,
                        object : FeedbackImageGroup.ImageListener {
                            override fun createUploader(filePath: String): FileUploader {
                                // The loading dialog is shown when an image upload task is
                                // created. onUploadResult hides it whether or not the upload
                                // succeeded.
                                showLoading()
                                return feedbackSubmit.createUploadTask(filePath)
                            }

                            override fun onUploadResult(success: Boolean) {
                                hidLoading()
                            }

                            override fun startForResult(intent: Intent, requestCode: Int, callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
                                // If permission is denied, the picker is never launched and no
                                // callback is stored.
                                requestPermissions { permissionsStatus ->
                                    if (permissionsStatus) {
                                        startActivityForResult(intent, requestCode)
                                        // The callback is stored right after launch. The result
                                        // arrives later through onActivityResult, which invokes
                                        // it.
                                        onActivityResult = callback
                                    }
                                }
                            }
                        },
                    )
                }
                "select" ->
                    SelectFieldView(
                        requireView().findViewById<LinearLayout>(R.id.llQuestionParent),
                        it,
                    )
                "textarea" ->
                    TextAreaInput(
                        requireView().findViewById(R.id.llQuestionParent),
                        it,
                    )
                "video" ->
                    VideoInput(
                        requireView().findViewById(R.id.llQuestionParent),
                        it,
                        { intent, requestCode, callback ->
                            requestPermissions { permissionsStatus ->
                                if (permissionsStatus) {
                                    startActivityForResult(intent, requestCode)
                                    onActivityResult = callback
                                }
                            }
                        },
                    )
                else -> null
            }
            // Only non-null widgets are kept.
            listener?.let { it1 -> inputList.add(it1) }
        }
    }

    companion object {
        @JvmStatic
        fun getNavigationArgs(
            form: Array<String>,
            feedbackType: String,
            extra: Map<String, Any>?,
        ): Bundle =
            Bundle().apply {
                // Writes the same keys that onViewCreated reads; extra travels as a JSON string.
                putStringArray("form", form)
                putString("feedback", feedbackType)
                putString("extra", JsonUtils.toJson(extra))
            }
    }

    private fun uploadLog() {
        val logPath = uploadParams.logPath
        // With no log path, nothing is uploaded and feedbackParams.logPath stays unset.
        if (logPath.isNullOrEmpty()) {
            return
        }
        EventTracker
            .getService("feedback_page")
            .addParam("act", "log")
            .addParam("result", "start")
            .track()
        val createUploadTask = feedbackSubmit.createUploadTask(logPath)
        // The remote path is set before the upload starts, so a submit carries it whether or not
        // the log upload has finished.
        feedbackParams.logPath = createUploadTask.buildRemotePath()
        createUploadTask.upload {
            EventTracker
                .getService("feedback_page")
                .addParam("act", "log")
                .addParam("result", if (it) "suc" else "fail")
                .track()
        }
    }

    /**
     * 申请手机写权限
     */
    fun requestPermissions(callback: (permissionsStatus: Boolean) -> Unit) {
        // Below API 23, the callback gets true at once. On 23 and above, true is returned at once
        // only if the permission is already granted; otherwise the callback waits for the prompt
        // result under code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1,
                )
                this.onPermissionsCallback = callback
                return
            }
        }
        callback(true)
    }

    fun hidLoading() {
        // When activity is null, the comparison is false and the dialog is left alone, as it is
        // while the activity is finishing.
        if (activity?.isFinishing == false) {
            loadingDialog?.dismiss()
        }
    }

    fun isClickable(): Boolean {
        return feedbackParams.form.all { it.required != true || !it.value?.toString().isNullOrEmpty() }
    }

    fun showLoading() {
        if (activity?.isFinishing == false) {
            loadingDialog?.show()
        }
    }

    fun submit() {
        isSubmit = true
        EventTracker
            .getService("feedback_page")
            .addParam("act", "submit")
            .addParam("result", "start")
            .track()
        // Only the outcome is tracked. It counts as success only when success is true and
        // remoteLogUrl is non-empty.
        feedbackSubmit.submitFeedback(feedbackParams) { success, remoteLogUrl ->
            EventTracker
                .getService("feedback_page")
                .addParam("act", "submit")
                .addParam("result", if (success && !remoteLogUrl.isNullOrEmpty()) "suc" else "fail")
                .track()
        }
        // The thanks dialog appears immediately without waiting for the submit callback.
        // Dismissing it posts an empty "navigate_back" result to the parent fragment manager and
        // pops this page.
        val feedbackThanksDialog = FeedbackThanksDialog(requireActivity())
        feedbackThanksDialog.setOnDismissListener {
            parentFragmentManager.setFragmentResult("navigate_back", Bundle())
            findNavController().navigateUp()
        }
        feedbackThanksDialog.show()
    }

    fun updateSubmitStatus() {
        // Same rule as isClickable, written with isNotEmpty() == true, so a null value counts as
        // empty. A field with required=null counts as optional.
        val canSubmit = feedbackParams.form.all { it.required != true || it.value?.toString()?.isNotEmpty() == true }
        requireView().findViewById<AppCompatButton>(R.id.btnSubmit).apply {
            if (canSubmit) {
                alpha = 1.0f
                isClickable = true
            } else {
                // A half-transparent, non-clickable button marks the form as incomplete.
                alpha = 0.5f
                isClickable = false
            }
        }
    }
}
