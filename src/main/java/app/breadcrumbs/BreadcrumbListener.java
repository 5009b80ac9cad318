package app.breadcrumbs;

/**
 * Receives the app's breadcrumbs once a BreadcrumbHandler has registered it.
 */
public interface BreadcrumbListener {
}
