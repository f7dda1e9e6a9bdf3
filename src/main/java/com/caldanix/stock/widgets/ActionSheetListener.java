package com.caldanix.stock.widgets;

public interface ActionSheetListener {
	
	/**
	 * 
	 * @param which 1 - 左边; 2 - 右边
	 */
	public void onOptionSelected(ActionSheet sheet, int which);
}
