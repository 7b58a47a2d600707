/*
 * The constructor starts it in the one-button mode; setTip and setType change text and mode, and
 * both buttons dismiss it.
 */
package com.solvefen.news.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvefen.news.R;
import com.solvefen.news.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A message with buttons. Type 1 asks to quit: cancel closes, confirm posts "quit". Any other
 * type has one OK that closes it.
 */
public class TipDialog extends MyDialog implements View.OnClickListener {
    private TextView tv_tip, tv_cancel, tv_confirm;
    private int type;

    public TipDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_tip);
        tv_tip = findViewById(R.id.tv_tip);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        setType(0);
    }

    public void setTip(String tip) {
        tv_tip.setText(tip);
    }

    public void setType(int type) {
        this.type = type;
        // Hiding cancel leaves confirm as the only button in every type but 1.
        tv_cancel.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Cancel in any type, and confirm outside type 1, only close the dialog.
        if (v.getId() == R.id.tv_confirm && type == 1) {
            // Posted on the default EventBus, where each registered MyActivity receives it in
            // MessageEventBus.
            EventBus.getDefault().post(new MessageEvent("quit"));
        }
        dismiss();
    }
}
