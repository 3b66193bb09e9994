// Replaces the feedback screen of the Umeng feedback SDK: a small replacement written for this project.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Plain feedback screen: a text box and a send button that logs the text and closes the screen.
 */
public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(this);
        text.setHint("意见反馈");
        text.setMinLines(4);
        root.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            Log.i("FeedbackAgent", "feedback: " + text.getText());
            finish();
        });
        root.addView(send);
        setContentView(root);
    }
}
