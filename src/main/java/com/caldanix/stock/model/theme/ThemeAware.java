package com.caldanix.stock.model.theme;

/**
 * 主题感知处理
 */
public interface ThemeAware {
}
