/*
 * An empty LibraryGlideModule subclass that adds no options or components of its own.
 */
package com.raldebex.pl.ui.utils.glide;

import com.bumptech.glide.module.LibraryGlideModule;

public class RetrieverVideoLibraryGlideModule
  extends LibraryGlideModule
{
  public RetrieverVideoLibraryGlideModule() {}
}
