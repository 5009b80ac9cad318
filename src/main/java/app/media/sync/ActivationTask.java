/*
 * Background worker named ActivationTask whose run calls ActivationManager.activate once.
 */
package app.media.sync;

import app.activation.ActivationManager;

import app.threads.BaseWorker;

public class ActivationTask extends BaseWorker {
    public ActivationTask() {
        super("ActivationTask", false);
    }

    @Override
    public void execute() {
        ActivationManager.activate();
    }
}
