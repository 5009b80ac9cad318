/*
 * Registers ByteBufferModelLoader with Glide so that a request for a VideoIndexModel yields a
 * ByteBuffer. applyOptions changes nothing, so Glide's builder keeps its defaults. Glide calls
 * registerComponents during its initialisation, before any load runs.
 */
package com.raldebex.pl.ui.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;

import video.VideoIndexModel;

public final class RetrieverVideoGlideModule
  implements GlideModule
{
  @Override
  public void applyOptions(Context paramContext, GlideBuilder paramGlideBuilder)
  {
    Intrinsics.checkNotNullParameter(paramContext, "context");
    Intrinsics.checkNotNullParameter(paramGlideBuilder, "builder");
  }
  
  @Override
  public void registerComponents(Context paramContext, Glide paramGlide, Registry paramRegistry)
  {
    Intrinsics.checkNotNullParameter(paramContext, "context");
    Intrinsics.checkNotNullParameter(paramGlide, "glide");
    Intrinsics.checkNotNullParameter(paramRegistry, "registry");
    // append adds the loader after any existing loaders for this model and data type, so loaders
    // registered earlier for VideoIndexModel are tried first.
    paramRegistry.append(VideoIndexModel.class, ByteBuffer.class, new ByteBufferModelLoader.Factory());
  }
}
