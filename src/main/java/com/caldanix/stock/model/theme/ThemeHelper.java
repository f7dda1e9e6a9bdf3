package com.caldanix.stock.model.theme;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanix.stock.R;
import com.caldanix.stock.setting.AppSettings;

/**
 * 夜间模式适配
 * 
 */

public class ThemeHelper {

	/**
	 * Set only by applyTheme. toggleNightMode needs applyTheme to have run first in this process,
	 * or this field is still null.
	 */
	private static AppSettings appSettings;

    /**
     * When isDay is true, this always returns dayId. Otherwise the chosen theme button decides:
     * blue gives normalId, red gives pressedId and green gives seletedId. Any other button id
     * returns 0.
     */
    private static int pickThemeResource(boolean isDay, int selectedThemeButtonId, int normalId, int pressedId, int seletedId, int dayId){
        int picked = 0;
        if(isDay){
            picked = dayId;
        }else{
            switch (selectedThemeButtonId) {
                case R.id.theme_button_blue:
                    picked = normalId;
                    break;
                case R.id.theme_button_red:
                    picked = pressedId;
                    break;
                case R.id.theme_button_green:
                    picked = seletedId;
                    break;
            }
        }
        return picked;
    }

    /**
     * 进行白天黑夜模式之间的切换
     */
    public static void toggleNightMode(){

        // Flips only the stored flag. Screens take the new theme the next time applyTheme runs.
        if(appSettings.isNightModel()){
            appSettings.setNightModel(false);
        }else{
            appSettings.setNightModel(true);
        }
    }

    /**
     * 初始化Activity时，进行白天黑夜模式
     * @param activity
     */
    public static void applyTheme(Activity activity){

        // Must run before the activity inflates its layout, because setTheme affects only views
        // created afterwards. Night mode overrides the colour theme. An unrecognised theme id
        // leaves the manifest theme in place.
        appSettings = AppSettings.getInstance(activity);
        if (appSettings.isNightModel()) {
            activity.setTheme(R.style.Theme_Night);
        } else {
            switch (appSettings.getThemeId()) {
                case R.id.theme_button_blue:
                    activity.setTheme(R.style.Theme_Normal);
                    break;
                case R.id.theme_button_red:
                    activity.setTheme(R.style.Theme_Red);
                    break;
                case R.id.theme_button_green:
                    activity.setTheme(R.style.Theme_Green);
                    break;

            }
        }

    }

    /**
     * 设置View的Background
     * @param isDay
     * @param view
     * @param normalId
     * @param pressedId
     * @param seletedId
     * @param dayId
     */
    public static void setViewBackgroundByTheme(boolean isDay, int selectedThemeButtonId, View view, int normalId, int pressedId, int seletedId, int dayId) {
        // When the button id matches none of the three cases, resource id 0 arrives here, and
        // setBackgroundResource(0) clears the background.
        int theme = pickThemeResource(isDay, selectedThemeButtonId, normalId, pressedId, seletedId, dayId);
        view.setBackgroundResource(theme);
    }

    /**
     * 设置Button的Background
     * @param isDay
     * @param button
     * @param normalId
     * @param pressedId
     * @param seletedId
     * @param dayId
     */
    public static void setButtonBackgroundByTheme(boolean isDay, int selectedThemeButtonId, Button button, int normalId, int pressedId, int seletedId, int dayId) {
        int theme = pickThemeResource(isDay, selectedThemeButtonId, normalId, pressedId, seletedId, dayId);
        button.setBackgroundResource(theme);
    }

    /**
     * 设置ImageView的src
     * @param isDay
     * @param imageView
     * @param normalId
     * @param pressedId
     * @param seletedId
     * @param dayId
     */
    public static void setImageByTheme(boolean isDay, int selectedThemeButtonId, ImageView imageView, int normalId, int pressedId, int seletedId, int dayId) {
        int theme = pickThemeResource(isDay, selectedThemeButtonId, normalId, pressedId, seletedId, dayId);
        imageView.setImageResource(theme);
    }

    /**
     * 在日间模式的时候，设置View的Background
     * @param isNight
     * @param view
     * @param dayBackgroundId
     */
    public static void setViewBackgroundIfDay(boolean isNight, View view, int dayBackgroundId){
        // In night mode the current background is left untouched rather than reset.
        if(!isNight){
            view.setBackgroundResource(dayBackgroundId);
        }
    }

    /**
     * 根据白天黑夜模式设置View的背景
     * @param isNight
     * @param view
     * @param dayBackgroundId
     * @param nihgtBackgroundId
     */
    public static void setViewBackground(boolean isNight, View view, int dayBackgroundId, int nihgtBackgroundId){
        if(!isNight){
            view.setBackgroundResource(dayBackgroundId);
        }else{
            view.setBackgroundResource(nihgtBackgroundId);
        }
    }

    /**
     * 根据白天黑夜模式设置Button的背景
     * @param isNight
     * @param button
     * @param dayBackgroundId
     * @param nihgtBackgroundId
     */
    public static void setButtonBackground(boolean isNight, Button button, int dayBackgroundId, int nihgtBackgroundId){
        if(!isNight){
            button.setBackgroundResource(dayBackgroundId);
        }else{
            button.setBackgroundResource(nihgtBackgroundId);
        }
    }


    /**
     * 根据白天黑夜模式设置ListView的分割线
     * @param isNight
     * @param listView
     * @param dayDivider
     * @param nightDivider
     */
    public static void setDividerByTheme(boolean isNight, ListView listView, Drawable dayDivider, Drawable nightDivider){
        if(!isNight){
            listView.setDivider(dayDivider);
        }else{
            listView.setDivider(nightDivider);
        }
        // Must follow setDivider, because setDivider resets the height to the drawable's intrinsic
        // height. The result is a 1-pixel divider in both modes.
        listView.setDividerHeight(1);
    }

    /**
     * 根据白天黑夜模式设置文字的颜色
     * @param isNight
     * @param textView
     * @param dayColor
     * @param nightColor
     */
    public static void setTextColorByTheme(boolean isNight, TextView textView, int dayColor, int nightColor){
        if(!isNight){
            textView.setTextColor(dayColor);
        }else{
            textView.setTextColor(nightColor);
        }
    }

    /**
     * 根据白天黑夜模式设置文字的颜色
     * @param isNight
     * @param button
     * @param dayColor
     * @param nightColor
     */
    public static void setButtonTextColorByTheme(boolean isNight, Button button, int dayColor, int nightColor){
        if(!isNight){
            button.setTextColor(dayColor);
        }else{
            button.setTextColor(nightColor);
        }
    }


}
