/*
 * Feedback screen: on submit, blank input keeps the screen open with a prompt, while anything else
 * shows a thanks toast and closes the screen.
 */
package com.solvefen.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvefen.news.R;
import com.solvefen.news.app.MyActivity;
import com.solvefen.news.myUtils.UtilToast;

/**
 * 意见反馈: a text box and a submit button.
 */
public class SuggestionActivity extends MyActivity implements View.OnClickListener {
    private EditText et_suggestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        et_suggestion = findViewById(R.id.et_suggestion);
        // Only the submit view has this listener, so onClick does not check which view was tapped.
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input of only spaces count as empty.
        if (et_suggestion.getText().toString().trim().equals("")) {
            UtilToast.show(context, "请输入您的意见");
        } else {
            UtilToast.show(context, "感谢您的反馈");
            finish();
        }
    }
}
