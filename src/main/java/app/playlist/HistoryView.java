/*
 * Base view that receives the list of VideoInfo records to show as history.
 */
package app.playlist;

import com.raldebex.md.database.entity.video.VideoInfo;

import java.util.List;

import app.mvp.base.BaseView;

public interface HistoryView extends BaseView {
    /**
     * 设置历史记录页面显示的数据
     * @param data 历史记录列表
     */
    void setHistoryDatas(List<VideoInfo> data);
}
