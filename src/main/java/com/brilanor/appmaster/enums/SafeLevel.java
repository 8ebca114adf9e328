package com.brilanor.appmaster.enums;

/**
 * 功能：安全等级枚举定义
 */
public enum SafeLevel {

    // 已安装
    INSTALLED,

    // 安全
    SAFE
}
