/*
 * Worker that registers the image and text binders with ViewBindings, so values bound to ImageView
 * and TextView targets go through ImageBinder and TextBinder.
 */
package app.media.sync;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import app.binding.ViewBindings;
import app.threads.BaseWorker;

@StabilityInferred(parameters = 0)
public final class ViewBindingTask extends BaseWorker {
    public ViewBindingTask() {
        super("MVVMTask", true);
    }

    @Override
    public void execute() {
        ViewBindings viewBindings = ViewBindings.INSTANCE;
        // Each call pairs a view class with a new binder instance.
        viewBindings.registerConsumer(ImageView.class, new ImageBinder());
        viewBindings.registerConsumer(TextView.class, new TextBinder());
    }
}
