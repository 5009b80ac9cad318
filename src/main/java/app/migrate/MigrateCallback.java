/*
 * Declares the execute and reset pair that both migrate data interfaces inherit.
 */
package app.migrate;

public interface MigrateCallback {

    void execute();

    void reset();

}
