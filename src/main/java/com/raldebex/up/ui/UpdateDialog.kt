/*
 * Shows an update prompt as a dialog fragment with a title, description, banner image and optional
 * download and upgrade buttons. Chainable setters store settings in fields, and the view-related
 * ones also update the view if it already exists. onViewCreated then applies the stored fields to
 * the inflated layout. Button callbacks return a Boolean that decides whether the dialog closes.
 * Force-update mode hides the close icon, makes the dialog non-cancelable and keeps it open after
 * button clicks.
 */
package com.raldebex.up.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.raldebex.app.R
import updateutil.Tracker

class UpdateDialog : AppCompatDialogFragment() {

    private var imageUrl: String? = null
    private var titleText: String? = null
    private var description: String? = null
    private var dismissCallback: ((UpdateDialog) -> Unit)? = null
    private var downloadClickCallback: ((UpdateDialog) -> Boolean)? = null
    private var upgradeClickCallback: ((UpdateDialog) -> Boolean)? = null
    /**
     * Records a deferred request to show the download button; onStart applies it and then clears
     * it.
     */
    private var willShowDownload: Boolean = false
    private var downloadShow: Boolean = false
    private var upgradeShow: Boolean = true
    private var forceUpdate: Boolean = false
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(context, R.style.Base_Theme_AppCompat_Dialog_Alert_NoActionBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.updater_dialog_update, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including the close icon and dismissAllowingStateLoss after
        // button clicks.
        dismissCallback?.invoke(this)
    }

    override fun onStart() {
        super.onStart()
        // The deferred request only turns the button on, logs the tracker event once and clears
        // the request. A deferred false, or a button that is already shown, leaves everything as
        // it is.
        if (willShowDownload && !downloadShow) {
            Tracker.log("update_download_dialog")
            downloadShow = true
            willShowDownload = false
            view?.findViewById<TextView>(R.id.button_download)?.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setters called before the view existed take effect here; a null title or description
        // keeps the layout's own text.
        titleText?.let { view.findViewById<TextView>(R.id.title)?.text = it }
        description?.let { view.findViewById<TextView>(R.id.content)?.text = it }
        view.findViewById<TextView>(R.id.button_download)?.setOnClickListener {
            // A missing callback, or one that returns true, dismisses the dialog unless
            // forceUpdate is set. A callback that returns false keeps it open.
            if (downloadClickCallback == null || downloadClickCallback!!(this)) {
                if(!forceUpdate) dismissAllowingStateLoss()
            }
        }
        view.findViewById<TextView>(R.id.button_upgrade)?.setOnClickListener {
            if (upgradeClickCallback == null || upgradeClickCallback!!(this)) {
                if(!forceUpdate) dismissAllowingStateLoss()
            }
        }
        view.findViewById<AppCompatImageView>(R.id.close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // A null or empty URL falls back to the bundled banner; otherwise Glide loads the remote
        // image.
        if (TextUtils.isEmpty(imageUrl)) {
            view.findViewById<AppCompatImageView>(R.id.image)?.setImageResource(R.drawable.updater_banner)
        } else {
            Glide.with(this).load(imageUrl).into(view.findViewById<AppCompatImageView>(R.id.image))
        }
        view.findViewById<TextView>(R.id.button_download)?.visibility = if (downloadShow) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.button_upgrade)?.visibility = if (upgradeShow) View.VISIBLE else View.GONE
        view.findViewById<AppCompatImageView>(R.id.close)?.visibility = if (forceUpdate)  View.GONE else  View.VISIBLE
        // Cancelability is changed only when forceUpdate is true; otherwise the fragment's
        // existing setting stays.
        if(forceUpdate) isCancelable = !forceUpdate
    }

    fun setTitle(title: String): UpdateDialog {
        titleText = title
        return this
    }

    fun setBanner(imageUrl: String?): UpdateDialog {
        this.imageUrl = imageUrl
        return this
    }

    fun setDescription(desc: String): UpdateDialog {
        description = desc
        return this
    }

    fun setForceUpdate(forceUpdate: Boolean): UpdateDialog {
        // Only the close icon's visibility changes immediately here, since cancelability is
        // applied in onViewCreated.
        view?.findViewById<AppCompatImageView>(R.id.close)?.visibility = if (forceUpdate) View.GONE else View.VISIBLE
        this.forceUpdate = forceUpdate
        return this
    }

    /**
     * With postpone set, the request is stored for the next onStart. Without it, the button
     * changes now if the view exists, and the stored flag is used when the view is created.
     */
    fun setDownloadVisible(show: Boolean, postpone: Boolean = false): UpdateDialog {
        if (postpone) {
            willShowDownload = show
        } else {
            view?.findViewById<TextView>(R.id.button_download)?.visibility = if (show) View.VISIBLE else View.GONE
            downloadShow = show
        }
        return this
    }

    fun setUpgradeVisible(show: Boolean): UpdateDialog {
        // The view is null before onCreateView, so before that the stored flag is only applied
        // later in onViewCreated.
        view?.findViewById<TextView>(R.id.button_upgrade)?.visibility = if (show) View.VISIBLE else View.GONE
        upgradeShow = show
        return this
    }

    fun setDismissCallback(dismissCallback: ((UpdateDialog) -> Unit)?): UpdateDialog {
        this.dismissCallback = dismissCallback
        return this
    }

    fun setDownloadClickCallback(downloadClickCallback: ((UpdateDialog) -> Boolean)?): UpdateDialog {
        this.downloadClickCallback = downloadClickCallback
        return this
    }

    fun setUpgradeClickCallback(upgradeClickCallback: ((UpdateDialog) -> Boolean)?): UpdateDialog {
        this.upgradeClickCallback = upgradeClickCallback
        return this
    }
}
