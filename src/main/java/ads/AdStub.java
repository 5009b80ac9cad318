/*
 * Implements ZipTask while declaring no members of its own.
 */
package ads;

import app.zip.ZipTask;

public class AdStub implements ZipTask {

}
