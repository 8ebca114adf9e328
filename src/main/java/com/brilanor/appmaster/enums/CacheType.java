package com.brilanor.appmaster.enums;

/**
 * 功能：缓存类型枚举定义
 */
public enum CacheType {

    // 系统缓存
    SYSTEM_CACHE,

    // 应用缓存
    APP_CACHE,

    // 进程缓存
    PROCESS_CACHE,

    // 无用APK缓存
    USELESS_APK_CACHE,

    // 卸载缓存
    UNINSTALL_CACHE
}
