/*
 * Measures throughput by adding bytes through addBytes and, once per second on the given Handler,
 * reporting bits per millisecond to the listener. start schedules the first tick and marks the
 * window start, each tick reschedules itself, and stop cancels pending ticks.
 */
package app.player.cache;

import android.os.Handler;

import media.player.MediaPlayer2;

/**
 * 码流追踪器
 *
 */
public class BitrateMeter {
  public Handler handler;
  public boolean running;
  public MediaPlayer2.PositionListener listener;
  public long byteCount;
  public long startTimeMillis;

  public Runnable tickRunnable = new Runnable() {
    @Override
    public void run() {
      // Rescheduled before the listener check, so ticks keep running without a listener, but the
      // count and window only reset when one is set.
      handler.postDelayed(this, 1000);
      if (listener != null) {
        long nowTime = System.currentTimeMillis();
        long deltaTime = nowTime - startTimeMillis;
        long bit = 0;
        if (byteCount > 0) {
          // For example, 250000 bytes over a 1000 ms window gives 2000000 / 1000 = 2000 bits per
          // ms.
          bit = (byteCount * 8) / deltaTime; // 码率 bits/ms
        }
        listener.onBitrateChanged(bit);
        byteCount = 0;
        startTimeMillis = System.currentTimeMillis();
      }
    }
  };

  public BitrateMeter(Handler handler) {
    this.handler = handler;
  }

  public boolean isRunning() {
    return running;
  }

  public void setListener(MediaPlayer2.PositionListener listener) {
    this.listener = listener;
  }

  /**
   * 开始追踪
   */
  public void start() {
    // A second start while running neither posts a duplicate tick nor resets the window.
    if (!running) {
      running = true;
      handler.postDelayed(tickRunnable, 1000);
      startTimeMillis = System.currentTimeMillis();
    }
  }

  /**
   * 停止追踪
   */
  public void stop() {
    running = false;
    handler.removeCallbacks(tickRunnable);
  }

  /**
   * 记录字节数
   *
   * @param offset 字节数
   */
  public void addBytes(int offset) {
    byteCount += offset;
  }

}
