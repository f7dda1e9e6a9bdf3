/*
 * Share picker shown in a full-screen PopupWindow at the bottom of the anchor view, with one
 * button per ShareType and a cancel button. Unlike the sheets, it animates through a window
 * animation style and is dismissed directly. A tap on any of its buttons closes it, and the four
 * target buttons then report their ShareType to the ShareListener.
 */
package com.caldanix.stock.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.caldanix.stock.R;

public class SharePopup implements OnClickListener {
	private Context context;
	private View anchorView;
	private PopupWindow popupWindow;
	private View contentView;
	
	private ShareListener listener;

	public SharePopup(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
		
		init(context);
	}
	
	private void init(Context context) {
		contentView = View.inflate(context, R.layout.component_share_popup, null);
		contentView.findViewById(R.id.qfriend).setOnClickListener(this);
		contentView.findViewById(R.id.qzone).setOnClickListener(this);
		contentView.findViewById(R.id.wechat_friend).setOnClickListener(this);
		contentView.findViewById(R.id.wechat_zone).setOnClickListener(this);
		contentView.findViewById(R.id.share_cancel).setOnClickListener(this);
		
		popupWindow = createPopupWindow();
	}
	
	private PopupWindow createPopupWindow() {
		PopupWindow popupWindow = new PopupWindow(context);
		popupWindow.setContentView(contentView);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.compnent_share_popup_bg));
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.FILL_PARENT);
		popupWindow.setTouchable(true);
		// The window applies the show and hide animations from this style itself, so hide() can
		// dismiss at once.
		popupWindow.setAnimationStyle(R.style.SharePopupAnimation);
		return popupWindow;
	}
	
	public void show() {
		// show() toggles: calling it while the popup is open closes it.
		if (!popupWindow.isShowing()) {
			popupWindow.update();
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			hide();
		}
	}
	
	public void setListener(ShareListener listener) {
		this.listener = listener;
	}
	
	public void hide() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View view) {
		// The popup hides before the listener is called, so it closes even with no listener set.
		// The cancel id matches no case, so that button only hides the popup.
		hide();
		if (listener != null) {
			switch (view.getId()) {
			case R.id.qfriend:
				listener.onShareTypeSelected(ShareType.TYPE_QFRIEND);
				break;
			case R.id.qzone:
				listener.onShareTypeSelected(ShareType.TYPE_QZONE);
				break;
			case R.id.wechat_friend:
				listener.onShareTypeSelected(ShareType.TYPE_WECHAT_FRIEND);
				break;
			case R.id.wechat_zone:
				listener.onShareTypeSelected(ShareType.TYPE_WECHAT_ZONE);
				break;
			}
		}
	}
}
