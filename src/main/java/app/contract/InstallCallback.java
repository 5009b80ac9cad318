package app.contract;

/**
 * Callback type of an install step whose members all have defaults; an implementation may declare
 * none.
 */
public interface InstallCallback {
}
