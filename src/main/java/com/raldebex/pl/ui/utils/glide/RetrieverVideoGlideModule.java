package com.raldebex.pl.ui.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.nio.ByteBuffer;

import nn.Intrinsics;

import video.VideoIndexModel;

/**
 * Glide module that hands ByteBufferModelLoader's factory to the registry for VideoIndexModel to
 * ByteBuffer loads.
 */
public final class RetrieverVideoGlideModule
  implements GlideModule
{
  @Override
  public void applyOptions(Context paramContext, GlideBuilder paramGlideBuilder)
  {
    // No options are changed; the builder keeps Glide's defaults.
    Intrinsics.g(paramContext, "context");
    Intrinsics.g(paramGlideBuilder, "builder");
  }
  
  @Override
  public void registerComponents(Context paramContext, Glide paramGlide, Registry paramRegistry)
  {
    Intrinsics.g(paramContext, "context");
    Intrinsics.g(paramGlide, "glide");
    Intrinsics.g(paramRegistry, "registry");
    // A fresh factory instance is passed on each registration.
    paramRegistry.append(VideoIndexModel.class, ByteBuffer.class, new ByteBufferModelLoader.Factory());
  }
}
