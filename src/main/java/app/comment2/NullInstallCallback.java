/*
 * InstallCallback implementation that declares no members of its own.
 */
package app.comment2;

import app.contract.InstallCallback;

public class NullInstallCallback implements InstallCallback {
}
