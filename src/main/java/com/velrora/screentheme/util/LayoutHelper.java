/*
 * Sizes views by scaling design values drawn against a 1080 by 1920 pixel layout to the current
 * display. Heights and vertical margins scale by screen height over 1920; widths and horizontal
 * margins scale by screen width over 1080. Each method builds fresh LayoutParams of the parent's
 * type from the scaled numbers and replaces the view's params, so the view must sit in a parent of
 * that type. The variants differ only in which of margins, gravity, a relative rule or a weight of
 * 1 they apply.
 */
package com.velrora.screentheme.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutHelper {
    Context c;

    public LayoutHelper(Context c) {
        this.c = c;
    }

    /**
     * Applies size, gravity and a weight of 1 with no margins.
     */
    public void setWeightedSize(View view, int height, int width, int gravity) {
        LinearLayout.LayoutParams params;
        // Integer division truncates: a height of 457 on a 1280-pixel-tall screen gives 457 × 1280
        // / 1920 = 304, not 305.
        int actualH = (height * c.getResources().getDisplayMetrics().heightPixels) / 1920;
        int actualW = (width * c.getResources().getDisplayMetrics().widthPixels) / 1080;
        params = new LinearLayout.LayoutParams(actualW, actualH);
        params.gravity = gravity;
        params.weight = 1.0f;
        view.setLayoutParams(params);
    }

    /**
     * Margins arrive as top, bottom, right, left, while setMargins takes left, top, right, bottom.
     */
    public void setLinearMarginsGravity(View view, int height, int width, int marg_top, int marg_buttom, int marg_right, int marg_left, int gravity) {

        LinearLayout.LayoutParams params;
        int actualH = (height * c.getResources().getDisplayMetrics().heightPixels) / 1920;
        int actualW = (width * c.getResources().getDisplayMetrics().widthPixels) / 1080;
        params = new LinearLayout.LayoutParams(actualW, actualH);

        int actual_marg_top = (marg_top * c.getResources().getDisplayMetrics().heightPixels) / 1920;
        int actual_marg_buttom = (marg_buttom * c.getResources().getDisplayMetrics().heightPixels) / 1920;
        // A right margin of 54 on a 720-pixel-wide screen becomes 54 × 720 / 1080 = 36 pixels.
        int actual_marg_right = (marg_right * c.getResources().getDisplayMetrics().widthPixels) / 1080;
        int actual_marg_left = (marg_left * c.getResources().getDisplayMetrics().widthPixels) / 1080;

        params.setMargins(actual_marg_left, actual_marg_top, actual_marg_right, actual_marg_buttom);
        params.gravity = gravity;
        view.setLayoutParams(params);
    }

    /**
     * The gravity argument goes to addRule, so it must be a RelativeLayout rule constant, not a
     * Gravity value.
     */
    public void setRelativeMargins(View view, int height, int width, int marg_top, int marg_buttom, int marg_right, int marg_left, int gravity) {

        RelativeLayout.LayoutParams params;
        int actualH = (height * c.getResources().getDisplayMetrics().heightPixels) / 1920;
        int actualW = (width * c.getResources().getDisplayMetrics().widthPixels) / 1080;
        params = new RelativeLayout.LayoutParams(actualW, actualH);

        int actual_marg_top = (marg_top * c.getResources().getDisplayMetrics().heightPixels) / 1920;
        int actual_marg_buttom = (marg_buttom * c.getResources().getDisplayMetrics().heightPixels) / 1920;
        int actual_marg_right = (marg_right * c.getResources().getDisplayMetrics().widthPixels) / 1080;
        int actual_marg_left = (marg_left * c.getResources().getDisplayMetrics().widthPixels) / 1080;

        params.setMargins(actual_marg_left, actual_marg_top, actual_marg_right, actual_marg_buttom);
        params.addRule(gravity);
        view.setLayoutParams(params);
    }

    /**
     * Same as setLinearMarginsGravity plus weight 1; CCScreenServices uses it for the answer and
     * reject buttons.
     */
    public void setLinearWeightedMargins(View view, int height, int width, int marg_top, int marg_buttom, int marg_right, int marg_left, int gravity) {

        LinearLayout.LayoutParams params;
        int actualH = (height * c.getResources().getDisplayMetrics().heightPixels) / 1920;
        int actualW = (width * c.getResources().getDisplayMetrics().widthPixels) / 1080;
        params = new LinearLayout.LayoutParams(actualW, actualH);

        int actual_marg_top = (marg_top * c.getResources().getDisplayMetrics().heightPixels) / 1920;
        int actual_marg_buttom = (marg_buttom * c.getResources().getDisplayMetrics().heightPixels) / 1920;
        int actual_marg_right = (marg_right * c.getResources().getDisplayMetrics().widthPixels) / 1080;
        int actual_marg_left = (marg_left * c.getResources().getDisplayMetrics().widthPixels) / 1080;

        params.setMargins(actual_marg_left, actual_marg_top, actual_marg_right, actual_marg_buttom);
        params.gravity = gravity;
        params.weight = 1.0f;
        view.setLayoutParams(params);
    }

    /**
     * Builds the same params as setLinearMarginsGravity.
     */
    public void setLinearMargins(View view, int height, int width, int marg_top, int marg_buttom, int marg_right, int marg_left, int gravity) {

        LinearLayout.LayoutParams params;
        int actualH = (height * c.getResources().getDisplayMetrics().heightPixels) / 1920;
        int actualW = (width * c.getResources().getDisplayMetrics().widthPixels) / 1080;
        params = new LinearLayout.LayoutParams(actualW, actualH);

        int actual_marg_top = (marg_top * c.getResources().getDisplayMetrics().heightPixels) / 1920;
        int actual_marg_buttom = (marg_buttom * c.getResources().getDisplayMetrics().heightPixels) / 1920;
        int actual_marg_right = (marg_right * c.getResources().getDisplayMetrics().widthPixels) / 1080;
        int actual_marg_left = (marg_left * c.getResources().getDisplayMetrics().widthPixels) / 1080;

        params.setMargins(actual_marg_left, actual_marg_top, actual_marg_right, actual_marg_buttom);
        params.gravity = gravity;
        view.setLayoutParams(params);
    }
}
