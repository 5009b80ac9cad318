/*
 * Starts statistics: init stores the config in StatisticsManager, starts the send service, then
 * flushes. flush uploads through LogIpc when real-time upload is on. Otherwise only the main
 * process flushes the dispatcher, and other processes do nothing.
 */
package app.stats;

import statlog.LogDispatcher;
import statlog.LogIpc;

import statistics.Initializer;
import statistics.StatisticsConfig;

import util.LogUtil;

/**
 * 发送数据
 */
public class StatisticsInitializer implements Initializer {

    @Override
    public void init(StatisticsConfig config) {
        // Must come before flush, because getConfig throws while no config is stored.
        StatisticsManager.getInstance().init(config);
        LogDispatcher.getInstance().startSendService();
        flush();
    }

    @Override
    public void flush() {
        LogUtil.debug("--flush--log--");
        if (StatisticsManager.getConfig().isRealTimeUpload()) {
            LogIpc.flushLog();
        } else {
            if (LogIpc.checkMainProcess(StatisticsManager.getContext())) {
                LogDispatcher.getInstance().flush();
            }
        }
    }
}
