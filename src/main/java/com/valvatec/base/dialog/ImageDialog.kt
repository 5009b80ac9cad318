/*
 * Shows a dialog with an optional title, subtitle, image and description, plus two buttons.
 * Chainable setters only store values in fields, and onActivityCreated later copies those fields
 * onto the base_dialog_image views. Each element is hidden when its value is null or empty, and
 * the image is hidden when no resource was set. Setters must therefore run before that point for
 * their values to appear. Both buttons dismiss the dialog first and then pass the tapped view to
 * their callback, if one is set.
 */
package com.valvatec.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.raldebex.app.R

@Suppress("MemberVisibilityCanBePrivate")
class ImageDialog : BaseDialog() {
    private var infoText: CharSequence? = null
    private var negativeCallback: ((View) -> Unit)? = null
    private var negativeText: String? = null
    private var positiveCallback: ((View) -> Unit)? = null
    private var positiveText: String? = null
    /**
     * A ConstraintLayout dimension ratio such as "16:9" for the image; null keeps the ratio the
     * layout already has.
     */
    private var ratio: String? = null
    private var subTitleText: CharSequence? = null
    private var titleText: String? = null
    /**
     * 0 means no colour was chosen; onActivityCreated then resolves the baseTitle colour and
     * stores it here.
     */
    @ColorInt
    private var titleColor: Int = 0
    /**
     * -1 means no image, which hides the image view.
     */
    @DrawableRes
    private var imageResId = -1
    private var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (negativeText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_negative).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.dialog_negative).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_negative).text = negativeText
        }
        if (positiveText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_positive).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.dialog_positive).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_positive).text = positiveText
        }
        if (titleText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.title).visibility = View.GONE
        } else {
            // A colour of 0 counts as unset, so a caller passing 0 (fully transparent black) gets
            // baseTitle instead.
            if (titleColor == 0) {
                titleColor = ContextCompat.getColor(requireContext(), R.color.baseTitle)
            }
            requireView().findViewById<TextView>(R.id.title).setTextColor(titleColor)
            requireView().findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.title).text = titleText
        }
        if (subTitleText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.title_sub).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.title_sub).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.title_sub).text = subTitleText
        }
        if (imageResId == -1) {
            requireView().findViewById<AppCompatImageView>(R.id.image).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.image).visibility = View.VISIBLE
            if (ratio != null) {
                // Copies the layout's current constraints, changes only the image ratio and
                // applies them back, so every other constraint stays as it was.
                ConstraintSet().apply {
                    clone(requireView().findViewById<ConstraintLayout>(R.id.layout))
                    setDimensionRatio(R.id.image, ratio)

                }.also {
                    requireView().findViewById<ConstraintLayout>(R.id.layout).setConstraintSet(it)
                }
            }
            requireView().findViewById<AppCompatImageView>(R.id.image).setImageResource(imageResId)
            requireView().findViewById<AppCompatImageView>(R.id.image).scaleType = scaleType
        }
        if (infoText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.description).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.description).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.description).text = infoText
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.base_dialog_image, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.dialog_positive).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is dismissed before the callback runs, and state loss is allowed so a
                // tap that arrives after state is saved still closes it.
                dismissAllowingStateLoss()
                positiveCallback?.invoke(v!!)
            }

        })
        requireView().findViewById<TextView>(R.id.dialog_negative).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dismissAllowingStateLoss()
                negativeCallback?.invoke(v!!)
            }

        })
    }

    /**
     * Sets isCancelable, which decides whether back presses and outside touches may close the
     * dialog.
     */
    fun setCanCancel(boolean: Boolean): ImageDialog {
        this.isCancelable = boolean
        return this
    }

    fun setImage(
        @DrawableRes res: Int,
        scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER
    ): ImageDialog {
        this.imageResId = res
        this.scaleType = scaleType
        return this
    }

    fun setInfo(info: CharSequence?): ImageDialog {
        this.infoText = info
        return this
    }

    fun setNegativeButton(text: String?): ImageDialog {
        this.negativeText = text
        return this
    }

    fun setNegativeCallback(callback: ((View) -> Unit)?): ImageDialog {
        this.negativeCallback = callback
        return this
    }

    fun setPositiveButton(text: String?): ImageDialog {
        this.positiveText = text
        return this
    }

    fun setPositiveCallback(callback: ((View) -> Unit)?): ImageDialog {
        this.positiveCallback = callback
        return this
    }

    fun setRatio(ratio: String): ImageDialog {
        this.ratio = ratio
        return this
    }

    fun setSubTitle(subTitle: CharSequence?): ImageDialog {
        this.subTitleText = subTitle
        return this
    }

    /**
     * textColor defaults to 0, so a call without it resets any colour set earlier to the baseTitle
     * default.
     */
    fun setTitle(title: String?, @ColorInt textColor: Int = 0): ImageDialog {
        this.titleColor = textColor
        this.titleText = title
        return this
    }
}
