/*
 * Edits a new name for a file, prefilling the field with FileUtils.stripExtension(originalName)
 * and showing the soft keyboard. A text watcher caps the length with a toast. Enter and the OK
 * button both run done(), which trims the text, rejects an empty result and hands the name and
 * this dialog to onDoneListener. done() does not dismiss, so the listener decides when to close
 * the dialog. Cancel runs onCancelListener and then dismisses.
 */
package com.raldebex.player.music.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.audioplayer.FileUtils
import app.audioplayer.ToastUtils
import colors.ColorUtils
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog

class FileRenameDialog constructor(

    context: Context,


    var originalName: String,


    var onDoneListener: ((name: String, dialog: Dialog) -> Unit)? = null,


    var onCancelListener: (() -> Unit)? = null) : BaseDialog(context)  {

    /**
     * Read on every text change; while null the watcher uses a cap of 999 characters. Set it
     * before initView runs so the prefilled name is checked against it too.
     */
    var maxLength: Int? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_edit
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).setText(context.getString(R.string.rename))
        findViewById<TextView>(R.id.tvTitle).setTextColor(ColorUtils.getColor(context, R.color.colorPrimary))
        findViewById<TextView>(R.id.tvCancel).setTextColor(ColorUtils.getColor(context, R.color.textColorPrimaryDark))
        findViewById<TextView>(R.id.tvOK).setText(context.getString(R.string.commit))
        findViewById<View>(R.id.edt).requestFocus()
        // Posting defers the keyboard request until after the focus request and the current layout
        // pass, so the field is attached and focused when showSoftInput runs.
        findViewById<AppCompatEditText>(R.id.edt).post {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(findViewById<View>(R.id.edt), InputMethodManager.SHOW_IMPLICIT)
        }
        val cleaned = FileUtils.stripExtension(originalName)
        val editText = findViewById<EditText>(R.id.edt)!!
        // Only ACTION_DOWN of Enter triggers done(). Returning true consumes the key, so no
        // newline is inserted, while the matching ACTION_UP falls through as unhandled.
        editText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                done()
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
        findViewById<AppCompatEditText>(R.id.edt).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                val text = charSequence.toString()

                // Cut the input back to the allowed length once the trimmed text exceeds it
                val maxLen = this@FileRenameDialog.maxLength ?: 999
                // The check uses the trimmed length but the cut uses the raw text. With maxLen 5,
                // "abcdef" becomes "abcde", while "  abcde" passes untouched at 7 characters
                // because its trimmed length is 5.
                if (text.trim().length > maxLen) {

                    val tip = context.getString(R.string.tip_playlist_title_to_long)
                    ToastUtils.showText(tip)

                    val newText = text.substring(0, maxLen)
                    // setText fires onTextChanged again. The new text is at most maxLen long, so
                    // its trimmed length cannot exceed the cap and the second pass changes
                    // nothing.
                    findViewById<EditText>(R.id.edt)!!.setText(newText)

                    findViewById<AppCompatEditText>(R.id.edt).requestFocus()
                    // setText resets the selection, so the cursor is moved back to the end of the
                    // shortened text.
                    findViewById<EditText>(R.id.edt).setSelection(findViewById<AppCompatEditText>(R.id.edt).text!!.length)
                }

            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
        findViewById<TextView>(R.id.tvOK).setOnClickListener { done() }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // The optional callback runs before dismiss() so the caller sees the cancel while the
            // dialog is still showing.
            if (this@FileRenameDialog.onCancelListener != null) {
                this@FileRenameDialog.onCancelListener!!()
            }
            dismiss()
        }
        // This runs after the watcher is attached, so a prefilled name longer than maxLength is
        // cut immediately and the toast is shown.
        findViewById<EditText>(R.id.edt).setText(cleaned)
        findViewById<EditText>(R.id.edt).setSelection(findViewById<AppCompatEditText>(R.id.edt).text?.length ?: 0)
    }

    /**
     * Whitespace-only input trims to empty and gets the empty-name toast instead of reaching the
     * listener. With no listener set, valid input does nothing.
     */
    private fun done() {
        val name = findViewById<AppCompatEditText>(R.id.edt).text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            val tip = context.getString(R.string.file_name_empty_tip)
            ToastUtils.showText(tip)
            return
        }
        if (onDoneListener != null) {
            onDoneListener!!.invoke(name, this@FileRenameDialog)
        }
    }

    companion object
}
