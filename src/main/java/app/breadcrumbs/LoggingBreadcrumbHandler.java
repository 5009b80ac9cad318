package app.breadcrumbs;

import androidx.annotation.Nullable;

import logging.AppLogger;

/**
 * Fallback handler that ignores the listener and only logs that registration failed.
 */
public class LoggingBreadcrumbHandler implements BreadcrumbHandler {

    @Override // app.breadcrumbs.BreadcrumbHandler
    public void onBreadcrumb(@Nullable BreadcrumbListener appBreadcrumb) {
        AppLogger logger = AppLogger.getInstance();
        logger.log("Could not register handler for breadcrumbs events.");
    }
}
