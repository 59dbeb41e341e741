/*
 * Builds a plain vertical layout of a hidden icon, title, divider, message and a row of three
 * buttons. Each button stays hidden until given text, so setting a click listener alone leaves its
 * button hidden. Colour setters parse strings with Color.parseColor, and buttonColor also sets the
 * text white. getInstance ignores its tag and builds a new dialog on every call.
 */
package com.gitonway.lee.niftymodaldialogeffects.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for niftymodaldialogeffects (not served): a dialog with an icon, a title, a divider,
 * a message and up to three buttons, in the given colours. The effect and duration are kept and
 * not animated.
 */
public class NiftyDialogBuilder extends Dialog {

    private final LinearLayout root;
    private final ImageView icon;
    private final TextView title;
    private final View divider;
    private final TextView message;
    private final Button[] buttons = new Button[3];
    private Effectstype effect;
    private int duration;

    private NiftyDialogBuilder(Context context) {
        super(context);
        Context c = getContext();
        root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        root.setBackgroundColor(Color.WHITE);
        icon = new ImageView(c);
        icon.setVisibility(View.GONE);
        title = new TextView(c);
        divider = new View(c);
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        message = new TextView(c);
        root.addView(icon);
        root.addView(title);
        root.addView(divider);
        root.addView(message);
        LinearLayout row = new LinearLayout(c);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button(c);
            buttons[i].setVisibility(View.GONE);
            row.addView(buttons[i]);
        }
        root.addView(row);
        setContentView(root);
    }

    public static NiftyDialogBuilder getInstance(Context context, String tag) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder withTitle(CharSequence text) { title.setText(text); return this; }
    public NiftyDialogBuilder withTitleColor(String color) { title.setTextColor(Color.parseColor(color)); return this; }
    public NiftyDialogBuilder withDividerColor(int color) { divider.setBackgroundColor(color); return this; }
    public NiftyDialogBuilder withMessage(CharSequence text) { message.setText(text); return this; }
    public NiftyDialogBuilder withMessageColor(String color) { message.setTextColor(Color.parseColor(color)); return this; }
    public NiftyDialogBuilder withDialogColor(String color) { root.setBackground(new ColorDrawable(Color.parseColor(color))); return this; }
    public NiftyDialogBuilder withIcon(Drawable drawable) { icon.setImageDrawable(drawable); icon.setVisibility(View.VISIBLE); return this; }
    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) { setCanceledOnTouchOutside(cancelable); return this; }
    public NiftyDialogBuilder withDuration(int duration) { this.duration = duration; return this; }
    public NiftyDialogBuilder withEffect(Effectstype effect) { this.effect = effect; return this; }
    public NiftyDialogBuilder withButton1Text(CharSequence text) { return buttonText(0, text); }
    public NiftyDialogBuilder withButton2Text(CharSequence text) { return buttonText(1, text); }
    public NiftyDialogBuilder withButton3Text(CharSequence text) { return buttonText(2, text); }
    public NiftyDialogBuilder withButton1Color(String color) { return buttonColor(0, color); }
    public NiftyDialogBuilder withButton2Color(String color) { return buttonColor(1, color); }
    public NiftyDialogBuilder withButton3Color(String color) { return buttonColor(2, color); }
    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) { buttons[0].setOnClickListener(listener); return this; }
    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) { buttons[1].setOnClickListener(listener); return this; }
    public NiftyDialogBuilder setButton3Click(View.OnClickListener listener) { buttons[2].setOnClickListener(listener); return this; }

    public CharSequence getMessageText() { return message.getText(); }

    private NiftyDialogBuilder buttonText(int index, CharSequence text) {
        buttons[index].setText(text);
        buttons[index].setVisibility(View.VISIBLE);
        return this;
    }

    private NiftyDialogBuilder buttonColor(int index, String color) {
        buttons[index].setBackgroundColor(Color.parseColor(color));
        buttons[index].setTextColor(Color.WHITE);
        return this;
    }
}
