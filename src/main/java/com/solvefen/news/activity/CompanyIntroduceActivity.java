/*
 * Shows a fixed layout screen and sets the text of its title bar; the title view is its only
 * state.
 */
package com.solvefen.news.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solvefen.news.R;
import com.solvefen.news.app.MyActivity;

public class CompanyIntroduceActivity extends MyActivity {

    private TextView title_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_introduce);
        // The layout activity_company_introduce must contain tv_title, or the setText call below
        // fails.
        title_name=findViewById(R.id.tv_title);
        title_name.setText("软件说明");
    }
}
