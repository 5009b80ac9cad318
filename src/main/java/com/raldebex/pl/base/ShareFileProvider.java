/*
 * Adds nothing to FileProvider; all file sharing behavior is inherited unchanged.
 */
package com.raldebex.pl.base;

import androidx.core.content.FileProvider;

public final class ShareFileProvider extends FileProvider {
}
