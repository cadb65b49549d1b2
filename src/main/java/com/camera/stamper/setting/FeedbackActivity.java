/*
 * Collects feedback text and a contact, removing characters XML disallows as they are typed. It
 * sends both, with the package name and device id, as a JSON string through OpinionSubmitter on a
 * background task. A tap on submit validates the input, cancels any earlier task, starts a new one
 * and shows the progress bar. While the task runs the button is disabled. On success the screen
 * closes with a toast; on failure the button is re-enabled and a failure toast appears.
 */
package com.camera.stamper.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.network.OpinionSubmitter;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.BaseActivity;
import com.syderia.task.BaseAsyncTask;
import com.syderia.util.AppInfoUtils;
import com.syderia.util.DeviceUtils;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    private EditText contentInput;
    private EditText contactInput;
    private TextView titleView;
    private Button submitButton;
    private ProgressBar progressBar;
    /**
     * Package-private and replaced on each submit, so only the newest task is tracked.
     */
    SubmitTask submitTask;

    /**
     * Content of the last successful send. Its initial empty value can never match, because empty
     * content is rejected earlier in validateInput.
     */
    private String lastSubmitted = "";

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.loading);

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.title_feedback);

        findView(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });

        contentInput = (EditText) findViewById(R.id.feedback_content);
        contactInput = (EditText) findViewById(R.id.contact);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection start minus one is the index of the character just before the
                // cursor, normally the one just typed. It is -1 when nothing is before the cursor.
                int position = contentInput.getSelectionStart() - 1;

                // delete the character just typed when XML does not allow it
                if (position >= 0) {
                    if (!AppInfoUtils.isValidXmlChar(s.charAt(position))) {
                        // Deleting edits the Editable, which runs afterTextChanged again on the
                        // new character before the cursor. For example, "ab" plus a disallowed
                        // character at cursor 3 gives position 2, which is deleted; the rerun then
                        // checks 'b' at position 1, which passes, so the loop stops.
                        contentInput.getText().delete(position, position + 1);
                    }
                }
            }
        });

        contactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same index rule as the content field.
                int position = contactInput.getSelectionStart() - 1;

                // delete the character just typed when XML does not allow it
                if (position >= 0) {
                    if (!AppInfoUtils.isValidXmlChar(s.charAt(position))) {
                        contactInput.getText().delete(position, position + 1);
                    }
                }
            }
        });

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateInput())
                    return;

                // Any earlier task is cancelled with interruption allowed and dropped before the
                // new one is created.
                if (submitTask != null) {
                    submitTask.cancel(true);
                    submitTask = null;
                }

                submitTask = new SubmitTask();
                // The argument order, content then contact, must match params[0] and params[1] in
                // doInBackground.
                submitTask.execute(contentInput.getText().toString(), contactInput.getText().toString());
                // Shown here and hidden again only in onPostExecute.
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs its checks in order and shows one toast for the first that fails. Content is required,
     * then contact. Content equal to the last successful send gets the success toast again and is
     * not resent.
     */
    private boolean validateInput() {
        String content = contentInput.getText().toString();
        String contact = contactInput.getText().toString();

        if (content.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.feedback_content), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (contact.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.feedback_contact), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (content.length() < 1) {
            Toast.makeText(this, getResources().getString(R.string.feedback_too_short), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (lastSubmitted.equals(content)) {
            Toast.makeText(this, getResources().getString(R.string.feedback_succ), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    class SubmitTask extends BaseAsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The request body is a JSON object with four keys: content, contact, packageName
                // and uid.
                JSONObject json = new JSONObject();
                json.put("content", params[0]);
                json.put("contact", params[1]);
                json.put("packageName", getPackageName());
                json.put("uid", DeviceUtils.getDeviceId(getApplicationContext()));

                OpinionSubmitter submitter = new OpinionSubmitter();
                // Any exception while building or sending makes the task report false, which shows
                // the failure toast.
                return submitter.submitOpinion(json.toString());

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the button before the background work starts prevents another submit until
            // onPostExecute re-enables it.
            submitButton.setEnabled(false);
        }

        @Override
        protected void onPostExecute(Boolean succeeded) {
            super.onPostExecute(succeeded);
            progressBar.setVisibility(View.GONE);
            submitButton.setEnabled(true);

            // succeed
            if (succeeded) {
                // Reads the field as it is now, not the sent parameter; the two differ if the user
                // edited the text during the send.
                lastSubmitted = contentInput.getText().toString();

                Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.feedback_succ), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
