/*
 * Builds the option list with the InstallSingleton parser always first, followed by any options
 * from the TaskConfig logger.
 */
package app.comment2;

import analytics.ServiceProvider;
import app.contract.Option;
import app.contract.OptionSource;
import task.TaskConfig;

import java.util.ArrayList;
import java.util.List;

public class InstallDispatcherFactory {
    public static List<Option> getDispatchers() {
        OptionSource dispatchable = ServiceProvider.provide(TaskConfig.class).getLogger();
        List<Option> rest = new ArrayList<>();
        rest.add(InstallSingleton.getInstance().getParser());
        List<Option> options;
        // A null logger, a null list or an empty list adds nothing.
        if (dispatchable != null && (options = dispatchable.get()) != null && !options.isEmpty()) {
            rest.addAll(options);
        }
        return rest;
    }
}
