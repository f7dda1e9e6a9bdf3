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
     * When isNight is true, this always returns nightId. Otherwise the chosen theme button
     * decides: blue gives blueId, red gives redId and green gives greenId. Any other button id
     * returns 0.
     */
    private static int pickThemeResource(boolean isNight, int selectedThemeButtonId, int blueId, int redId, int greenId, int nightId){
        int picked = 0;
        if(isNight){
            picked = nightId;
        }else{
            switch (selectedThemeButtonId) {
                case R.id.theme_button_blue:
                    picked = blueId;
                    break;
                case R.id.theme_button_red:
                    picked = redId;
                    break;
                case R.id.theme_button_green:
                    picked = greenId;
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
     * @param isNight
     * @param view
     * @param blueId
     * @param redId
     * @param greenId
     * @param nightId
     */
    public static void setViewBackgroundByTheme(boolean isNight, int selectedThemeButtonId, View view, int blueId, int redId, int greenId, int nightId) {
        // When the button id matches none of the three cases, resource id 0 arrives here, and
        // setBackgroundResource(0) clears the background.
        int resourceId = pickThemeResource(isNight, selectedThemeButtonId, blueId, redId, greenId, nightId);
        view.setBackgroundResource(resourceId);
    }

    /**
     * 设置Button的Background
     * @param isNight
     * @param button
     * @param blueId
     * @param redId
     * @param greenId
     * @param nightId
     */
    public static void setButtonBackgroundByTheme(boolean isNight, int selectedThemeButtonId, Button button, int blueId, int redId, int greenId, int nightId) {
        int resourceId = pickThemeResource(isNight, selectedThemeButtonId, blueId, redId, greenId, nightId);
        button.setBackgroundResource(resourceId);
    }

    /**
     * 设置ImageView的src
     * @param isNight
     * @param imageView
     * @param blueId
     * @param redId
     * @param greenId
     * @param nightId
     */
    public static void setImageByTheme(boolean isNight, int selectedThemeButtonId, ImageView imageView, int blueId, int redId, int greenId, int nightId) {
        int resourceId = pickThemeResource(isNight, selectedThemeButtonId, blueId, redId, greenId, nightId);
        imageView.setImageResource(resourceId);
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
     * @param nightBackgroundId
     */
    public static void setViewBackground(boolean isNight, View view, int dayBackgroundId, int nightBackgroundId){
        if(!isNight){
            view.setBackgroundResource(dayBackgroundId);
        }else{
            view.setBackgroundResource(nightBackgroundId);
        }
    }

    /**
     * 根据白天黑夜模式设置Button的背景
     * @param isNight
     * @param button
     * @param dayBackgroundId
     * @param nightBackgroundId
     */
    public static void setButtonBackground(boolean isNight, Button button, int dayBackgroundId, int nightBackgroundId){
        if(!isNight){
            button.setBackgroundResource(dayBackgroundId);
        }else{
            button.setBackgroundResource(nightBackgroundId);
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
