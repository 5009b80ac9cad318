package splitinstall;

/**
 * The split-install listener that ListenerRegistry keeps (the first one set).
 */
public interface Mp4Probe {
}
