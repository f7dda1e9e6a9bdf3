/*
 * Bottom sheet with a text field, shown in a full-screen PopupWindow over the anchor view, that
 * slides in and out with view animations. Confirm or the keyboard's Done action passes the text to
 * the InputListener and hides the sheet; cancel or a tap on the background only hides it. hide()
 * starts the slide-out, InputHideAnimationListener then dismisses popupWindow, and onDismiss hides
 * the keyboard and clears the field, so every close resets the text. setMaxLength optionally turns
 * on a length limit and a live counter.
 */
package com.caldanix.stock.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.caldanix.stock.R;

public class InputSheet implements TextWatcher, OnClickListener,
        OnDismissListener, OnEditorActionListener {
    private Context context;
    private View anchorView;

    /**
     * Package-visible so InputDismissRunnable can dismiss it.
     */
    PopupWindow popupWindow;
    private View contentView;
    private Animation showAnimation;
    private Animation hideAnimation;

    private EditText inputField;
    private TextView countView;

    private InputListener listener;
    private int maxLength;

    public InputSheet(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;

        init();
    }

    private void init() {
        contentView = View.inflate(context, R.layout.component_input_sheet, null);
        contentView.findViewById(R.id.container).setOnClickListener(this);
        // The input panel gets a listener only so that its taps are consumed and fall to onClick's
        // default branch, instead of reaching the background container, which closes the sheet.
        contentView.findViewById(R.id.input_content).setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        contentView.findViewById(R.id.confirm).setOnClickListener(this);

        inputField = (EditText) contentView.findViewById(R.id.inputfield);
        // Done is the keyboard action that onEditorAction treats as confirm.
        inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputField.setOnEditorActionListener(this);
        countView = (TextView) contentView.findViewById(R.id.count);
        // The counter stays hidden unless setMaxLength is called.
        countView.setVisibility(View.GONE);

        showAnimation = AnimationUtils.loadAnimation(context, R.anim.share_ins_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.share_ins_out);
        hideAnimation.setAnimationListener(new InputHideAnimationListener(this));

        popupWindow = createPopupWindow();
    }

    private PopupWindow createPopupWindow() {
        PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.compnent_transparent));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Every dismissal of the window, not only one started by hide(), runs onDismiss.
        popupWindow.setOnDismissListener(this);
        // The window resizes when the keyboard opens, so the bottom-anchored panel stays above it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return popupWindow;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    public void show() {
        if (!popupWindow.isShowing()) {
            popupWindow.update();
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            contentView.startAnimation(showAnimation);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        countView.setText("0/" + maxLength);
        countView.setVisibility(View.VISIBLE);
        // The watcher is registered only here, so without a limit onTextChanged never runs and
        // maxLength stays 0. The LengthFilter rejects characters past the limit.
        inputField.addTextChangedListener(this);
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public void setHint(String hint) {
        inputField.setHint(hint);
    }

    /**
     * Empty TextWatcher callbacks; only onTextChanged updates the counter.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void hide() {
        contentView.startAnimation(hideAnimation);
    }

    /**
     * Prefills the field; onDismiss clears it again on every close.
     */
    public void setText(String text) {
        inputField.setText(text);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container:
            case R.id.cancel:
                hide();
                break;
            case R.id.confirm:
                listener.onInputConfirmed(this, inputField.getText().toString());
                hide();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        hideKeyboard();
        // Because the field is cleared here, the next show starts empty unless setText is called
        // first.
        inputField.setText("");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) {
                listener.onInputConfirmed(this, inputField.getText().toString());
            }

            hide();
            // Returning true consumes the Done action; other actions return false and keep their
            // default handling.
            return true;
        }

        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts the field's full length: "abc" with a limit of 20 shows "3/20".
        int len = inputField.getText().toString().length();
        countView.setText(len + "/" + maxLength);
    }
}
