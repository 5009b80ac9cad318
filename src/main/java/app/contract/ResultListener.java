/*
 * A callback that receives one SourceDescriptor result through onResult.
 */
package app.contract;

import app.datasource.SourceDescriptor;

public interface ResultListener {
    void onResult(SourceDescriptor result);
}
