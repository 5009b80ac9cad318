/*
 * Runs a fixed sequence of network probes on one background thread and reports a single JSON array
 * through ProbeListener. start spawns the worker, which collects NetworkInfo2 data, then every
 * ResourceProbe, then one PingProbe per domain, then the local proxy's server info, in that order.
 * stop can be called from another thread: it aborts the probe held in currentTask and interrupts
 * the worker, which checks for the interrupt before each probe. Any Throwable, including that
 * interruption, ends at onError through the thread's uncaught exception handler.
 */
package app.network;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.List;

import localproxy.LocalProxyManager;

import org.json.JSONArray;
import org.json.JSONObject;

@StabilityInferred(parameters = 0)
public final class ProbeRunner {
    public final List<ResourceProbe.ResourceData> resources;
    public final List<String> domains;
    public final ProbeListener callback;
    /**
     * Written by the worker before each collect so that stop can reach the probe that is running.
     */
    public NetProbe currentTask;
    public Thread worker;


    public ProbeRunner(List<ResourceProbe.ResourceData> resources, List<String> domains, ProbeListener callback) {
        this.resources = resources;
        this.domains = domains;
        this.callback = callback;
    }


    /**
     * onSuccess fires only after every probe has finished, and entries sit in the array in run
     * order.
     */
    public static final void runProbes(ProbeRunner probeRunner) {
        try {
            System.out.println("start");
            JSONArray jaData = new JSONArray();
            NetworkInfo2 networkInfo = new NetworkInfo2();
            JSONObject data = networkInfo.collect();
            jaData.put(data);
            String result = data.toString();
            System.out.println(result);
            for (ResourceProbe.ResourceData resourceData : probeRunner.resources) {
                // Interrupt checks fall only between probes; a probe that is already running is
                // ended through destroy in stop.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }

                ResourceProbe resourceProbe = new ResourceProbe(resourceData);
                probeRunner.currentTask = resourceProbe;
                JSONObject datas = resourceProbe.collect();
                jaData.put(datas);
                String resourceJson = datas.toString();
                System.out.println(resourceJson);
            }

            for (String domain : probeRunner.domains) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }

                PingProbe pingProbe = new PingProbe(domain);
                probeRunner.currentTask = pingProbe;
                JSONObject pingData = pingProbe.collect();
                jaData.put(pingData);
                String pingJson = pingData.toString();
                System.out.println(pingJson);
            }
            jaData.put(LocalProxyManager.instance.getServerInfo());
            String json = jaData.toString();
            System.out.println(json);
            ProbeListener listener = probeRunner.callback;
            // Runs on the worker thread, not on the thread that called start.
            listener.onSuccess(json);
            System.out.println("end");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A Throwable without a message is reported as "unknown", e.g. the bare InterruptedException
     * thrown after stop.
     */
    public static final void onUncaughtException(ProbeRunner probeRunner, Thread thread, Throwable throwable) {
        ProbeListener listener = probeRunner.callback;
        String message = throwable.getMessage();
        if (message == null) {
            message = "unknown";
        }

        listener.onError(message, throwable);
        throwable.printStackTrace();
        System.out.println("exception");
    }

    public final void start() {
        Thread thread = new Thread(() -> ProbeRunner.runProbes(this));
        thread.setUncaughtExceptionHandler((final Thread failedThread, final Throwable throwable) -> ProbeRunner.onUncaughtException(this, failedThread, throwable));
        this.worker = thread;
        thread.start();
    }

    /**
     * Destroys the task first, which kills a running PingProbe's process or raises a
     * ResourceProbe's flag, then interrupts; the finally clears both fields so a later start gets
     * a fresh worker.
     */
    public final void stop() {

        try {
            NetProbe task = currentTask;
            if (task != null) task.destroy();

            Thread workerThread = worker;
            if (workerThread != null) workerThread.interrupt();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            currentTask = null;
            worker = null;
        }
    }

    // Rethrows checked exceptions unchanged so the uncaught exception handler receives them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public interface ProbeListener {
        void onSuccess(String result);

        void onError(String message, Throwable throwable);
    }


}
