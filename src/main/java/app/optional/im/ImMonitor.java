package app.optional.im;

/**
 * The IM core's name for MetricsReporter.
 */
public class ImMonitor extends MetricsReporter {
}
