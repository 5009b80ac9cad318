/*
 * Lets Glide load images from a VideoIndexModel by handing it the model's in-memory byte array as
 * a ByteBuffer. Factory builds the loader, and the loader accepts every model. For each model it
 * pairs a cache key with a ByteBufferFetcher. Glide then calls loadData on the fetcher, which
 * reports the bytes or a failure through the callback before returning.
 */
package com.raldebex.pl.ui.utils.glide;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.signature.ObjectKey;

import video.VideoIndexModel;

public final class ByteBufferModelLoader
  implements ModelLoader<VideoIndexModel, ByteBuffer>
{
  @Override
  public ModelLoader.LoadData<ByteBuffer> buildLoadData(VideoIndexModel paramVideoIndexModel, int paramInt1, int paramInt2, Options paramOptions)
  {
    Intrinsics.checkNotNullParameter(paramVideoIndexModel, "model");
    Intrinsics.checkNotNullParameter(paramOptions, "options");
    // The cache key wraps the model itself, so cache hits depend on VideoIndexModel's equals and
    // hashCode.
    return new ModelLoader.LoadData<>(new ObjectKey(paramVideoIndexModel), new ByteBufferFetcher(paramVideoIndexModel));
  }
  
  @Override
  public boolean handles(VideoIndexModel paramVideoIndexModel)
  {
    Intrinsics.checkNotNullParameter(paramVideoIndexModel, "model");
    // Returns true for every model, so this loader is tried for each VideoIndexModel request.
    return true;
  }
  
  public static final class ByteBufferFetcher
    implements DataFetcher<ByteBuffer>
  {
    public final VideoIndexModel model;
    
    public ByteBufferFetcher(VideoIndexModel paramVideoIndexModel)
    {
      Intrinsics.checkNotNullParameter(paramVideoIndexModel, "model");
      this.model = paramVideoIndexModel;
    }
    
    @Override
    public void cancel() {}
    
    @Override
    public void cleanup() {}
    
    @Override
    public Class<ByteBuffer> getDataClass()
    {
      return ByteBuffer.class;
    }
    
    @Override
    public DataSource getDataSource()
    {
      // Reports LOCAL, which Glide takes into account when choosing its disk-caching behaviour.
      return DataSource.LOCAL;
    }
    
    @Override
    public void loadData(Priority paramPriority, DataFetcher.DataCallback<? super ByteBuffer> paramDataCallback)
    {
      Intrinsics.checkNotNullParameter(paramPriority, "priority");
      Intrinsics.checkNotNullParameter(paramDataCallback, "callback");
      byte[] arrayOfByte = this.model.getData();
      // An empty array fails the load with IllegalStateException instead of passing an empty
      // buffer on to the decoders.
      if (!(arrayOfByte.length == 0)) {
        // ByteBuffer.wrap shares the array rather than copying it, so the model's bytes must stay
        // unchanged while Glide decodes them.
        paramDataCallback.onDataReady(ByteBuffer.wrap(arrayOfByte));
      } else {
        paramDataCallback.onLoadFailed(new IllegalStateException("encrypt index is null"));
      }
    }
  }
  
  public static final class Factory
    implements ModelLoaderFactory<VideoIndexModel, ByteBuffer>
  {
    @Override
    public ModelLoader<VideoIndexModel, ByteBuffer> build(MultiModelLoaderFactory paramMultiModelLoaderFactory)
    {
      Intrinsics.checkNotNullParameter(paramMultiModelLoaderFactory, "multiFactory");
      // Each build returns a new loader; the loader holds no state, and teardown has nothing to
      // release.
      return new ByteBufferModelLoader();
    }
    
    @Override
    public void teardown() {}
  }
}
