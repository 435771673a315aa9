/*
 * Callbacks a host calls to drive a grid view: switch multi-select and select-all, reload data
 * from a URL, or enter multi-select mode.
 */
package com.galranor.homecloud.fragment.photo.imp;

public interface ActivityToGridFragmentSendStateAndData {
    /**
     * multiple开始多选
     *
     * @param selectAll 是否全选
     */
    void passingState(boolean multiple, boolean selectAll);

    /**
     * 刷新数据源
     */
    void refreshData(String httpUrl);

    void openMultipleState();
}
