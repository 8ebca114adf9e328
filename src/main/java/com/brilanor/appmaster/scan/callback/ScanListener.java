package com.brilanor.appmaster.scan.callback;

/**
 * 扫描回调接口
 */
public interface ScanListener {
    /**
     * 开始扫描
     */
    void onStart();

    /**
     * 扫描中
     */
    void onProgress(String... params);

    /**
     * 扫描完成
     */
    void onFinish(String... params);

    /**
     * 扫描发生异常
     */
    void onError(String... params);
}
