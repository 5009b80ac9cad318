/*
 * Video migration source: histories and collections, plus inherited execute and reset.
 */
package app.migrate;

import java.util.List;

public interface MigrateVideoData extends MigrateCallback {

    List<MigrateVideoHistory> getVideoHistories();

    List<MigrateVideoCollection> getVideoCollections();

}
