/*
 * The share targets that SharePopup reports, one for each target button.
 */
package com.caldanix.stock.widgets;

public enum ShareType {
	TYPE_QZONE, TYPE_QFRIEND, TYPE_WECHAT_FRIEND, TYPE_WECHAT_ZONE;
}
