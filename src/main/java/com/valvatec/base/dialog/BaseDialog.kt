package com.valvatec.base.dialog

import androidx.fragment.app.DialogFragment

/**
 * The dialogs of this package: each inflates its own layout in onCreateView.
 */
abstract class BaseDialog : DialogFragment()
