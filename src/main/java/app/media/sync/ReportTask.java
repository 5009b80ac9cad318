/*
 * Worker whose only action is initializing the downloader through
 * DownloadTaskFacade.initDownloader.
 */
package app.media.sync;

import app.navigation.DownloadTaskFacade;
import app.threads.BaseWorker;

public class ReportTask extends BaseWorker {

    public ReportTask() {
        super("ReportTask", true);
    }

    @Override
    public void execute() {
        DownloadTaskFacade.initDownloader();
    }
}
