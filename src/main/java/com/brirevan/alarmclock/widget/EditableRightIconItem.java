/*
 * Makes a title item editable in place through a hidden 1×1 EditText added to the layout. A click
 * gives that EditText focus, copies the title into it and forces the soft keyboard open. Typing
 * stays invisible; only ENTER copies the text into the title through setContentStr, which notifies
 * the CallBack when the title changes. ESCAPE instead restores the EditText from the title.
 */
package com.brirevan.alarmclock.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.alarmclock.R;
import com.brirevan.ui.widget.item.clickScale.RightIconItemWithExtraInfo;

/**
 * desc: EditableRightIconItem
 *
 */

public class EditableRightIconItem extends RightIconItemWithExtraInfo {

    /**
     * Receives the new title text each time setContentStr actually changes it.
     */
    public interface CallBack{
        void onContentRefresh(String content);
    }


    /**
     * The view returned by the superclass getTvTitle, which shows the committed text.
     */
    private TextView contentTextView;
    private Handler handler = new Handler();
    /**
     * Hidden input with transparent text, no cursor or background and a 1×1 size, focusable only
     * between a click and ENTER or ESCAPE.
     */
    private EditText alphaEditText;
    private CallBack mCallBack;

    public EditableRightIconItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditableRightIconItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private void initView() {
        contentTextView = getTvTitle();
        alphaEditText = new EditText(getContext());
        // Runs after alphaEditText is created because the listener setup dereferences it.
        initEditTextListener();
        initAddEditText();
    }


    private void initAddEditText() {
        alphaEditText.setBackground(null);
        alphaEditText.setCursorVisible(false);
        alphaEditText.setTextColor(Color.TRANSPARENT);
        // A 1×1 size keeps the field in the layout while it takes almost no space.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(1, 1);
        alphaEditText.setLayoutParams(layoutParams);
        addView(alphaEditText);
    }

    /**
     * 响应键盘的监听回调
     */
    private OnKeyListener keyListener;

    private void initEditTextListener() {
        // Starts unfocusable so the hidden field takes no focus or keys until the item is clicked.
        alphaEditText.setFocusable(false);
        alphaEditText.setFocusableInTouchMode(false);
        alphaEditText.clearFocus();


        keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Keys are handled only while the hidden field holds focus; otherwise returning
                // false lets them pass on.
                if(alphaEditText.isFocused()){
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        alphaEditText.setFocusableInTouchMode(false);
                        alphaEditText.clearFocus();
                        String newName = alphaEditText.getText().toString();
                        // An empty entry falls back to the app_name string when a context is
                        // available, so the title is not left blank.
                        if (TextUtils.isEmpty(newName)) {
                            Context context = getContext();
                            if (context != null) {
                                newName = context.getString(R.string.app_name);
                            }
                        }
                        setContentStr(newName);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        alphaEditText.setFocusableInTouchMode(false);
                        alphaEditText.clearFocus();
                        // Discards the edit by copying the committed title back.
                        alphaEditText.setText(contentTextView.getText());

                        return true;
                    }
                }
                return false;
            }
        };
        alphaEditText.setOnKeyListener(keyListener);
        setClickListener(new RightIconItemWithExtraInfo.OnClickListener() {
            @Override
            public void onClick(View view) {
                alphaEditText.setFocusable(true);
                alphaEditText.setFocusableInTouchMode(true);
                alphaEditText.requestFocus();
                // Seeds the field with the committed title, then puts the cursor after its last
                // character so typing appends.
                alphaEditText.setText(contentTextView.getText());
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    // SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
                    inputManager.showSoftInput(alphaEditText, InputMethodManager.SHOW_FORCED);
                }
                alphaEditText.setSelection(alphaEditText.getText().length());

            }
        });
    }

    public TextView getContentTextView() {
        return contentTextView;
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setContentStr(String reaName){
        String tvContent = contentTextView.getText().toString();
        String etContent = alphaEditText.getText().toString();
        // The title and callback change only for a different string; setting the same name again
        // notifies nobody.
        if (!tvContent.equals(reaName)){
            contentTextView.setText(reaName);
            notifyContentRefresh(reaName);
        }
        // Keeps the hidden field matching the title when the title is set from outside.
        if (!etContent.equals(reaName)) alphaEditText.setText(reaName);
    }
    /**
     * 通知上层content已经发生变化
     */
    private void notifyContentRefresh(String content){
        if (mCallBack != null) mCallBack.onContentRefresh(content);
    }
}
