package extension;

import app.server.Service2;
import options.ProcessorOptions;

/**
 * A platform extension that adds one processor of its own to every server built from the given
 * services (CymeRenUtil.createProcessorServer).
 */
public interface ProcessorFactory {
    Service2 createProcessor(Service2[] delegates, ProcessorOptions options);
}
