package options;

/**
 * Options a ProcessorFactory is handed when a server is built (CymeRenUtil.createServer); callers
 * pass none or null.
 */
public class ProcessorOptions {
}
