/*
 * Runs a device activation sequence: fetch a did, sign in, then send an install request, with
 * incoming referrers able to trigger an install as well. activate stores a config and calls
 * release, which waits for the stored preferences to load and then calls startRequest. With no
 * stored did, requestDid runs and its success starts both the install wait and signin; with a did,
 * startRequest starts them directly. Each install sent from this class first passes canInstall,
 * which reads the shared flags waiting and installing and the stored did. Referrers reach onResult
 * and are evaluated later on a task scheduled by dispatchReferrer.
 */
package app.activation;

import android.app.Application;
import android.text.TextUtils;

import com.raldebex.act.publish.entity.DidEntity;
import com.raldebex.act.publish.entity.SigninEntity;
import com.raldebex.act.request.ActivationException;
import com.raldebex.bs.entity.BaseRequestEntity;
import com.raldebex.nw.okhttp.CacheableRequest;

import analytics.ServiceProvider;
import app.config.ActivationConfig;
import app.config.DidCallback;
import app.config.InstallCallback;
import app.config.SigninCallback;
import app.context.AppContextHolder;
import app.contract.Receiver;
import app.contract.ResultListener;
import app.datasource.SourceDescriptor;
import executor.DelayedExecutor;
import app.listener.Listener;
import app.log.PLog;
import app.request.DidRequest;
import app.request.InstallRequest;
import app.request.SigninRequest;
import app.storage.DelayTimer;
import app.storage.PreferenceLoader;
import app.storage.PreferenceManager;

public class ActivationManager implements Listener, ResultListener {

  /**
   * Counts install requests sent by this instance; reinstall stops sending once it reaches 5.
   */
  public int installCount;
  /**
   * Set when requestInstall starts and cleared in its callbacks; while true, canInstall refuses.
   * It is volatile so a write from a callback thread is seen by the scheduled referrer task.
   */
  public volatile boolean installing;
  /**
   * Starts true, so no install can be sent until the initial wait ends or is skipped.
   */
  public volatile boolean waiting = true;
  /**
   * Cleared once a signin response carries data; after that, requestSignin does nothing for the
   * life of this instance.
   */
  public boolean needSignin = true;
  /**
   * Guards against a second signin being sent while one is in flight; both callbacks clear it
   * first.
   */
  public boolean signinInProgress;

  /**
   * Non-null while the install wait is pending; onWaitTimeout sets it back to null.
   */
  public DelayTimer installWaiter;
  public Receiver dispatcher;
  public ActivationConfig config;

  /**
   * The instance is whatever ServiceProvider returns for Listener, and the cast fails if that
   * object is not an ActivationManager.
   */
  public static ActivationManager getInstance() {
    return (ActivationManager) ServiceProvider.provide(Listener.class);
  }

  /**
   * Starts activation: the referrer sources (APK comment, the Play referrer broadcast and API, the
   * Huawei referrer) are listened to, and the flow (did, signin, install) begins once the stored
   * preferences are loaded.
   */
  public static void activate() {
    ActivationManager manager = getInstance();
    manager.setCallback(new ActivationConfig.Builder()
        .setWifiOnly(true)
        .setEnabled(true)
        .setCacheEnabled(true)
        .setDebug(true)
        .build());
    // setCallback must come first, because it initialises the preferences that release then waits
    // on.
    manager.release();
  }

  /**
   * A null config throws IllegalArgumentException. With the receiver enabled, this instance is
   * attached as the referrer listener only while no install channel is stored, and the preferences
   * are then initialised. Registering lifecycle callbacks casts the application context to
   * Application.
   */
  @Override public void setCallback(ActivationConfig config) {
    if (config == null) {
      throw new IllegalArgumentException("ActivationConfig must be init!");
    }
    this.config = config;
    dispatcher = ServiceProvider.provide(Receiver.class);
    if (this.config.isReceiverEnabled()) {
      if (hasNoChannel()) {
        dispatcher.attach(this);
      }
      PreferenceManager.getInstance().init();
    }
    if (this.config.getLifecycleCallbacks() != null) {
      ((Application) AppContextHolder.get()).registerActivityLifecycleCallbacks(
          new ActivityLifecycleHandler()
      );
    }
  }

  @Override public void onReady() {
    PreferenceManager.getInstance().reset();
  }

  /**
   * Synchronized, so referrers arriving on different threads are handled one at a time. A null
   * descriptor or an empty referrer is ignored. markInstall is called here only while the initial
   * wait is still running; dispatch always follows.
   */
  @Override synchronized public void onResult(SourceDescriptor sourceDescriptor) {
    if (sourceDescriptor == null) return;
    if (TextUtils.isEmpty(sourceDescriptor.getReferrer())) {
      return;
    }
    if (waiting) {
      PreferenceManager.getInstance().markInstall();
    }
    dispatchReferrer(sourceDescriptor);
  }

  /**
   * startRequest runs only from onFinished, so no request is sent until the preferences finish
   * loading; onIdle does nothing.
   */
  @Override public void release() {
    // start request
    PLog.verbose("Activation", "startActivation");
    PreferenceManager.getInstance().registerListener(new PreferenceLoader.LoadListener() {
      @Override public void onIdle() {
      }

      @Override public void onFinished(String s) {
        startRequest();
      }
    });
  }

  public final void dispatchReferrer(final SourceDescriptor sourceDescriptor) {
    // The conditions short-circuit left to right, so markInstall is reached only when the channel
    // matches, an install is allowed and one is needed. The configured result listener is told of
    // the referrer whether or not an install was sent.
    DelayedExecutor.schedule(2, new Runnable() {
      @Override public void run() {
        if (isMatchedChannel(sourceDescriptor)
            && canInstall()
            && needInstall(channelOf(sourceDescriptor))
            && PreferenceManager.getInstance().markInstall()) {
          requestInstall();
        }

        ResultListener resultListener = ActivationManager.this.getConfig().getResultListener();
        if (null != resultListener) {
          resultListener.onResult(sourceDescriptor);
        }
      }
    });
  }

  /**
   * The channel a referrer names: its utm_source, or the whole text when it has none (an APK
   * comment is the channel itself).
   */
  static String channelOf(SourceDescriptor sourceDescriptor) {
    // Example: "utm_medium=cpc&utm_source=abc%20d" splits into two pairs, the second has key
    // utm_source, and "abc d" is returned after decoding. A pair such as "=x" has eq 0 and is
    // skipped, and "abc" with no utm_source comes back whole.
    String referrer = sourceDescriptor.getReferrer();
    if (referrer == null) {
      return null;
    }
    for (String pair : referrer.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0 && "utm_source".equals(pair.substring(0, eq))) {
        return android.net.Uri.decode(pair.substring(eq + 1));
      }
    }
    return referrer;
  }

  /**
   * Checked in order, refusing while the initial wait runs, while an install is in flight, or
   * while no did is stored.
   */
  public boolean canInstall() {
    if (waiting) {
      PLog.verbose("Activation", "can not invokeInstall, waiter not null");
      return false;
    }

    if (installing) {
      PLog.verbose("Activation", "can not invokeInstall, isInstalling is true");
      return false;
    }

    if (needGetDid()) {
      PLog.verbose("Activation", "can not invokeInstall, needGetDid is true");
      return false;
    }

    return true;
  }

  public boolean isMatchedChannel(SourceDescriptor sourceDescriptor) {
    String preChannel = PreferenceManager.getInstance().getInstallChannel();
    int preOs = PreferenceManager.getInstance().getInstallType();
    PLog.verbose("Activation",
        "dispatch: who - " + sourceDescriptor.getStatusCode()
            + ", referrer: "
            + sourceDescriptor.getReferrer()
            + ", installChannel: "
            + preChannel);
    // True when no channel is stored or it is "UNKNOWN". Otherwise all of these must hold: the
    // stored type is neither 60001 nor 60000, the stored channel is "google-play" or "(not set)",
    // and the status code is 60002 or 60006. Example: stored "google-play", type 0, status 60006
    // gives true; the same with type 60000 gives false.
    return TextUtils.isEmpty(preChannel)
        || "UNKNOWN".equals(preChannel)
        || (60001 != preOs
        && 60000 != preOs
        && ("google-play".equals(preChannel) || "(not set)".equals(
        preChannel)) &&
        (60002 == sourceDescriptor.getStatusCode()
            || 60006 == sourceDescriptor.getStatusCode())
    );
  }

  public ActivationConfig getConfig() {
    return config;
  }

  /**
   * Call getDid interface, if success, store the did and continue the activation flow
   */
  public final void requestDid() {
    PLog.verbose("Activation", "invokeGetDid");
    // Does nothing when a did is already stored, so a repeated call sends no second request.
    if (!needGetDid()) {
      return;
    }
    DidRequest.send(new CacheableRequest.Callback<BaseRequestEntity<DidEntity>>() {
      @Override public void onFailure(Exception e, Object tag) {
        PLog.verbose("Activation",
            "GetDidRequest, onResponseFailure msg: " + e.getMessage());
        ActivationConfig config = getConfig();
        if (config == null) {
          return;
        }
        DidCallback callback = config.getDidCallback();
        if (callback != null) {
          callback.onFailure(e);
        }
      }

      @Override
      public void onSuccess(BaseRequestEntity<DidEntity> serverResponse, Object tag,
          boolean isCache) {
        if (serverResponse != null && serverResponse.isSuccess()
            && serverResponse.getData() != null) {
          PLog.verbose("Activation",
              "GetDidRequest, onResponseSuccess: " + serverResponse.getData());
          DidEntity response = serverResponse.getData();
          // The did is saved before waitInvokeInstall, so canInstall's did check passes once the
          // wait ends.
          PreferenceManager.getInstance().saveDid(response);
          waitInvokeInstall();
          requestSignin();
          ActivationConfig config = getConfig();
          if (config == null) {
            return;
          }
          DidCallback callback = config.getDidCallback();
          if (callback != null) {
            callback.onSuccess(response);
          }
        } else {
          PLog.verbose("Activation", "GetDidRequest, onResponseSuccess onFailed");
          ActivationConfig config = getConfig();
          if (config == null) {
            return;
          }
          DidCallback callback = config.getDidCallback();
          if (callback != null) {
            // A null response is reported with status -1 and message "unknown"; the install and
            // signin callbacks use the same fallback.
            callback.onFailure(new ActivationException(serverResponse == null ? -1 : serverResponse.getStatus(),
                serverResponse == null ? "unknown" : serverResponse.getMsg()));
          }
        }
      }
    }, null).checkCacheAndExecute();
  }

  /**
   * Call ssbInstall interface
   */
  synchronized public void requestInstall() {
    // Set before sending, so a referrer task or the wait timeout running meanwhile sees canInstall
    // return false.
    installing = true;
    PLog.verbose("Activation", "invokeInstall");
    ++installCount;

    InstallRequest.send(new CacheableRequest.Callback<BaseRequestEntity<DidEntity>>() {
      @Override
      public void onFailure(Exception exception, Object tag) {
        PLog.verbose("Activation",
            "InstallRequest onResponseFailure: msg - " + exception.getMessage());
        ActivationConfig config = getConfig();
        if (config == null) {
          return;
        }
        InstallCallback callback = config.getInstallCallback();
        if (callback != null) {
          callback.onFailure(exception);
        }
        installing = false;
      }

      @Override public void onSuccess(BaseRequestEntity<DidEntity> baseRequestEntity, Object tag,
          boolean isCache) {
        PLog.verbose("Activation", "InstallRequest onResponseSuccess");
        if (baseRequestEntity != null && baseRequestEntity.isSuccess()
            && baseRequestEntity.getData() != null) {
          PLog.verbose("Activation", "InstallRequest onResponseSuccess success");
          DidEntity response = baseRequestEntity.getData();
          // On success, the current channel and extra are saved through saveChannel and saveExtra,
          // together with the did the server returned.
          PreferenceManager.getInstance().saveChannel(PreferenceManager.getInstance().getChannel());

          PreferenceManager.getInstance().saveExtra(PreferenceManager.getInstance().getExtra());
          PreferenceManager.getInstance().saveDid(response);
          ActivationConfig config = getConfig();
          if (config == null) {
            return;
          }
          InstallCallback callback = config.getInstallCallback();
          if (callback != null) {
            callback.onSuccess(response);
          }
        } else {
          PLog.verbose("Activation", "InstallRequest onResponseSuccess fail");
          ActivationConfig config = getConfig();
          if (config == null) {
            return;
          }
          InstallCallback callback = config.getInstallCallback();
          if (callback != null) {
            callback.onFailure(new ActivationException(baseRequestEntity == null ? -1 : baseRequestEntity.getStatus(),
                baseRequestEntity == null ? "unknown" : baseRequestEntity.getMsg()));
          }
        }
        // Cleared only after the callbacks have run, so no other install can pass canInstall while
        // this response is being handled.
        installing = false;
      }
    }, null).checkCacheAndExecute();
  }

  public final boolean canSignin() {
    return needSignin;
  }

  synchronized public void requestSignin() {
    // Skips when a signin is in flight or one has already succeeded.
    if (signinInProgress || !canSignin()) {
      return;
    }

    signinInProgress = true;
    PLog.verbose("Activation", "invokeSignin");
    SigninRequest.send(new CacheableRequest.Callback<BaseRequestEntity<SigninEntity>>() {
      @Override
      public void onFailure(Exception exception, Object tag) {
        signinInProgress = false;
        PLog.verbose("Activation",
            "SigninRequest onResponseFailure: msg - " + exception.getMessage());
        ActivationConfig config = getConfig();
        if (config == null) {
          return;
        }
        SigninCallback callback = config.getSigninCallback();
        if (callback != null) {
          callback.onFailure(exception);
        }
      }

      @Override public void onSuccess(BaseRequestEntity<SigninEntity> baseRequestEntity, Object tag,
          boolean isCache) {
        signinInProgress = false;
        PLog.verbose("Activation", "SigninRequest onResponseSuccess");
        // Unlike the did and install handlers, success here needs only non-null data; isSuccess is
        // not checked.
        if (baseRequestEntity != null && baseRequestEntity.getData() != null) {
          PLog.verbose("Activation", "SigninRequest onResponseSuccess: success");
          needSignin = false;
          PreferenceManager.getInstance().saveDid(baseRequestEntity.getData());
          PreferenceManager.getInstance().saveIpCountry(baseRequestEntity.getData().getIpcountry());

          // When the server returns a reinstall value of 1, reinstall runs, and it still passes
          // through canInstall and the cap of 5.
          if (1 == baseRequestEntity.getData().getReinstall()) {
            reinstall();
          }
          ActivationConfig config = getConfig();
          if (config == null) {
            return;
          }
          SigninCallback callback = config.getSigninCallback();
          if (callback != null) {
            callback.onSuccess(baseRequestEntity.getData());
          }
        } else {
          PLog.verbose("Activation", "SigninRequest onResponseSuccess: fail");
          ActivationConfig config = getConfig();
          if (config == null) {
            return;
          }
          SigninCallback callback = config.getSigninCallback();
          if (callback != null) {
            callback.onFailure(new ActivationException(baseRequestEntity == null ? -1 : baseRequestEntity.getStatus(),
                    baseRequestEntity == null ? "unknown" : baseRequestEntity.getMsg()));
          }
        }
      }
    }, null).checkCacheAndExecute();
  }

  public final boolean hasNoChannel() {
    return TextUtils.isEmpty(PreferenceManager.getInstance().getInstallChannel());
  }

  public final boolean needGetDid() {
    return PreferenceManager.getInstance().getDid() == null;
  }

  /**
   * Decided in order: the first open after an update gives true, then no stored channel gives
   * true, then an empty or "UNKNOWN" new channel gives false, then a channel equal to the stored
   * one gives false; anything else gives true. Example: stored "a" and new "b" gives true. Stored
   * "a" and new null gives false, which is why waitInvokeInstall passes null.
   */
  public boolean needInstall(String newChannel) {
    if (PreferenceManager.getInstance().isFirstOpenAfterUpdate()) {
      PLog.verbose("Activation", "needInstall: firstOpenAfterUpdate - true");
      return true;
    }

    String originChannel = PreferenceManager.getInstance().getInstallChannel();
    if (TextUtils.isEmpty(originChannel)) {
      PLog.verbose("Activation", "needInstall: hasInstalledChannel - " + originChannel);
      return true;
    }

    if (TextUtils.isEmpty(newChannel) || "UNKNOWN".equals(newChannel)) {
      PLog.verbose("Activation", "needInstall: newChannel - " + newChannel);
      return false;
    }

    if (originChannel.equals(newChannel)) {
      PLog.verbose("Activation", "needInstall: hasInstalledChannel - "
          + originChannel
          + ", newChannel - "
          + newChannel);
      return false;
    }

    return true;
  }

  public void reinstall() {
    // Example: with installCount at 5, nothing is sent.
    if (installCount < 5) {
      PLog.verbose("Activation", "reInstall");
      if (!canInstall()) return;
      requestInstall();
    }
  }

  public void startRequest() {
    PLog.verbose("Activation", "startRequest");
    // With no stored did, signin and the wait are started from requestDid's success instead, after
    // the did has been saved.
    if (needGetDid()) {
      requestDid();
    } else {
      requestSignin();
      waitInvokeInstall();
    }
  }

  public void waitInvokeInstall() {
    // When no install is needed, waiting is cleared at once so later referrers can pass
    // canInstall. Otherwise a DelayTimer of 6000 holds installs back until onWaitTimeout runs.
    if (!needInstall(null)) {
      waiting = false;
      return;
    }

    PLog.verbose("Activation", "waitInvokeInstall");
    installWaiter = new DelayTimer(6000);
    installWaiter.setTask(() -> {
      onWaitTimeout();
    });
    installWaiter.start();
  }

  private void onWaitTimeout() {
    installWaiter = null;
    // waiting is cleared even when no install follows, so referrers that arrive later are no
    // longer blocked. needInstall(null) is checked again because the stored state may have changed
    // during the wait.
    waiting = false;
    if (!canInstall()) {
      return;
    }
    if (needInstall(null)) {
      PreferenceManager.getInstance().markInstall();
      requestInstall();
    }
  }
}
