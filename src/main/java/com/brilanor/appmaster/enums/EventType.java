/*
 * Names the kinds of events passed between the big-file, media, junk-cleaning, auto-start and
 * process-acceleration screens. The enum declares only constants, with no fields or methods.
 */
package com.brilanor.appmaster.enums;

/**
 * The constants are grouped by feature, in order: big files, media, junk cleaning, auto-start and
 * install counts, process acceleration, then the cleaning entry, progress text and system-cache
 * child items.
 */
public enum EventType {

    /**
     * 删除数据（大文件）
     */
    DELETE_BIG_FILE,
    /**
     * 扫描数据（大文件）
     */
    SCANNING_BIG_FILE,
    /**
     * 大文件扫描结束
     */
    BIG_FILE_SCAN_FINISH,
    /**
     * 扫描大小（大文件/媒体）
     */
    SCANNING_MEDIA_FILE,
    /**
     * 删除大小（媒体文件）
     */
    DELETE_MEDIA_FILE,
    /**
     * 媒体扫描结束
     */
    MEDIA_SCAN_FINISH,
    /**
     * 系统缓存总大小（垃圾清理）
     */
    SYSTEM_CACHE_NUM,
    /**
     * 详情checkbox状态（垃圾清理）
     */
    DETAIL_CHECK_STATUS,
    /**
     * 分组checkbox状态（垃圾清理）
     */
    GROUP_CHECK_STATUS,
    /**
     * 点击子条目checkbox（不需要全选）
     */
    CHILDREN_CHECK_STATUS,
    /**
     * 自启动项数量
     */
    AUTO_START_NUM,
    /**
     * 所有已安装应用数量
     */
    ALL_INSTALL_APP_NUM,
    /**
     * 正在扫描的进程名字（进程加速/已安装加速）
     */
    SCANNING_PROCESS_NAME,
    /**
     * 正在扫描的已安装信息（进程加速/已安装加速）
     */
    SCANNING_PROCESS_INFO,
    /**
     * 进程扫描结束（进程加速/已安装加速）
     */
    PROCESS_SCAN_FINISH,
    /**
     * 开始清理进程（进程加速/已安装加速）
     */
    PROCESS_CLEAN_START,
    /**
     * 清理进程完毕（进程加速/已安装加速）
     */
    PROCESS_CLEAN_FINISH,
    /**
     * checkbox状态变化（进程加速/已安装加速）
     */
    ACCELE_ITEM_CHECK_STATUS,
    /**
     * 锁状态变化（进程加速-加锁/解锁）
     */
    ACCELE_ITEM_LOCK_CHANGE,
    /**
     * 点击自启动项（自启动管理）
     */
    START_AUTO_MANAGER,
    /**
     * 点击垃圾清理（垃圾清理）
     */
    START_CACHE_CLEAN,
    /**
     * 进度条文本（垃圾清理已安装）
     */
    PROGRESS_TEXT,
    /**
     * 点击系统缓存清理子条目
     */
    SYSTEM_CACHE_CHILDREN
}
