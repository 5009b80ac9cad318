package statistics;

/** Starts statistics with a config, and sends what is buffered. */
public interface Initializer {
    void init(StatisticsConfig config);

    void flush();
}
