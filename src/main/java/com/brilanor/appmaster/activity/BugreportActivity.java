/*
 * A feedback form with two mutually exclusive options, error report and product advice, each
 * toggled by its radio button or its text label. A counter under the input shows how many of the
 * 200 allowed characters remain. Commit only shows a short toast naming the chosen type; nothing
 * is sent anywhere.
 */
package com.brilanor.appmaster.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brilanor.appmaster.R;

public class BugreportActivity extends AbstractActivity {

    private RadioButton radioError;
    private RadioButton radioAdvice;
    private EditText contentEditText;
    private TextView numTextView;
    /**
     * 允许用户输入的最大字数
     */
    private final int FEEDBACK_WORDS_NUM = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the input and its counter
        // stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        radioError = (RadioButton) this.findViewById(R.id.radio_error);
        radioAdvice = (RadioButton) this.findViewById(R.id.radio_advice);
        contentEditText = (EditText) this.findViewById(R.id.content);
        numTextView = (TextView) this.findViewById(R.id.num_tv);

        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int currentCount = s.length();
                // Remaining count is 200 minus the current length. At 150 characters it shows 50,
                // and at 205 characters it shows -5.
                numTextView.setText(String.valueOf(FEEDBACK_WORDS_NUM - currentCount));
            }
        });

    }

    /**
     * Public handler for the option buttons, their labels and the commit button. Unknown ids fall
     * to the default branch and do nothing.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.radio_advice_text:
                // Example: advice checked, user taps the advice label. Advice becomes unchecked,
                // then the next case sets error to checked.
                radioAdvice.setChecked(!radioAdvice.isChecked());
                // 继续执行下一分支，保持两个选项互斥
            case R.id.radio_advice:
                radioError.setChecked(!radioAdvice.isChecked());
                break;
            case R.id.radio_error_text:
                radioError.setChecked(!radioError.isChecked());
                // 继续执行下一分支，保持两个选项互斥
            case R.id.radio_error:
                // Error's new state drives advice to the opposite, so exactly one of the two ends
                // up checked.
                radioAdvice.setChecked(!radioError.isChecked());
                break;
            case R.id.commit:
            	pushContentToServer();
                break;
            default:
                break;
        }
    }

    private void pushContentToServer(){
    	// If advice is not checked, the toast reports error feedback, even when neither button was
    	// ever set.
    	Toast.makeText(BugreportActivity.this, "您提的是" + (radioAdvice.isChecked()?"产品建议":"错误反馈"), Toast.LENGTH_SHORT).show();
    }
    @Override
    protected int obtainLayoutResID() {
        return R.layout.activity_bugreport;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.feedback);
    }

    @Override
    protected boolean getActivityHasBack() {
        return true;
    }
}
