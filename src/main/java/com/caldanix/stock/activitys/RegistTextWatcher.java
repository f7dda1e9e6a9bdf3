/*
 * Enables the registration submit button only while the phone field holds exactly 11 characters
 * and the code field equals activity.authCode, and restyles the button to match. It reads both
 * fields and writes the button on every text change of the field it is attached to.
 */
package com.caldanix.stock.activitys;

import android.text.Editable;
import android.text.TextWatcher;

import com.caldanix.stock.R;
import com.caldanix.stock.model.theme.ThemeHelper;

class RegistTextWatcher implements TextWatcher {
    final RegistActivity activity;

    RegistTextWatcher(RegistActivity registActivity) {
        this.activity = registActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read instead of s, so the result is the same whichever watched field
        // changed.
        String phone = activity.phoneEdit.getText().toString();
        String code = activity.codeEdit.getText().toString();
        // Example: 11 characters with a code equal to authCode enables the button, while 10
        // characters or any code mismatch disables it. A null authCode never matches, so the
        // button stays disabled.
        if (phone.length() == 11 && code.equals(activity.authCode)) {
            activity.submitButton.setEnabled(true);
            // The enabled look picks day or night drawables by nightMode and themeId, while the
            // disabled look depends only on nightMode.
            ThemeHelper.setButtonBackgroundByTheme(activity.nightMode, activity.themeId, activity.submitButton,
                    R.drawable.new_day_normal_button_normal, R.drawable.new_day_normal_button_press,
                    R.drawable.new_night_normal_button_normal, R.drawable.new_night_normal_button_press);

        } else {
            activity.submitButton.setEnabled(false);
            ThemeHelper.setButtonBackground(activity.nightMode, activity.submitButton,
                    R.drawable.normal_button_normal, R.drawable.normal_button_press);
        }
    }

}
