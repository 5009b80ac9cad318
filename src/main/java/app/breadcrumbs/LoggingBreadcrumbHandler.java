/*
 * Handler that ignores the listener it receives and, on every call, writes one fixed message
 * through the shared Logger instance.
 */
package app.breadcrumbs;

import androidx.annotation.Nullable;

import logging.Logger;

public class LoggingBreadcrumbHandler implements BreadcrumbHandler {

    @Override // app.breadcrumbs.BreadcrumbHandler
    public void onBreadcrumb(@Nullable BreadcrumbListener appBreadcrumb) {
        Logger logger = Logger.INSTANCE;
        logger.log("Could not register handler for breadcrumbs events.", null);
    }
}
