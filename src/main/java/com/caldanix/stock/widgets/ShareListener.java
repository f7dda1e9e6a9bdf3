/*
 * Receives the ShareType of the target button tapped in SharePopup.
 */
package com.caldanix.stock.widgets;

public interface ShareListener {
	
	public void onShareTypeSelected(ShareType type);
}
