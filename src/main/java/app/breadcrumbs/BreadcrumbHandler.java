/*
 * Callback contract for breadcrumb events; the listener argument may be null.
 */
package app.breadcrumbs;

import androidx.annotation.Nullable;

public interface BreadcrumbHandler {
    void onBreadcrumb(@Nullable BreadcrumbListener appBreadcrumb);
}
