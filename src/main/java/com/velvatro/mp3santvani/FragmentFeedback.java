/*
 * Shows a feedback form and sends it to the server. onCreateView wires the send button. A click
 * runs SendFeedback with name, email and message, but only when the message is not blank.
 * doInBackground posts the three fields and returns the reply's "success" value. onPostExecute
 * then clears the form on "1" or asks the user to retry. onResume writes the screen title into the
 * shared Constants.tab1 and the toolbar.
 */
package com.velvatro.mp3santvani;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.utils.Constants;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Feedback form. Send POSTs name, email and message as a UTF-8 form to feedback.php, which
 * answers {"success":"1"} when it stored the feedback. Opened from tile 11 (tag "fb" hides the
 * player bar).
 */
public class FragmentFeedback extends Fragment {

    /**
     * Set in onCreateView and read by both the click listener and SendFeedback.onPostExecute, so
     * the task depends on the view having been created first.
     */
    EditText editText_name, editText_email, editText_message;
    Button button_send;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editText_name = view.findViewById(R.id.editText_fb_name);
        editText_email = view.findViewById(R.id.editText_fb_email);
        editText_message = view.findViewById(R.id.editText_fb_message);
        button_send = view.findViewById(R.id.button_fb_send);

        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = editText_message.getText().toString();
                // Only the message is checked; name and email may be empty. A message of spaces
                // only, such as "   ", trims to "" and is refused.
                if (message.trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter your feedback", Toast.LENGTH_SHORT).show();
                } else {
                    // The order is fixed: doInBackground reads params[0] as name, params[1] as
                    // email and params[2] as message.
                    new SendFeedback().execute(editText_name.getText().toString(),
                            editText_email.getText().toString(), message);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // Constants.tab1 is shared static state, so it is set again on every resume to restore
        // this title after another screen changed it.
        Constants.tab1 = "Feedback";
        MainActivity.toolbar.setTitle(Constants.tab1);
        super.onResume();
    }

    /**
     * Arguments: name, email, message. Returns the reply's "success" value, or null when the
     * request or the reply fails.
     */
    public class SendFeedback extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                // URLEncoder turns a space into '+' and '&' into "%26", so a message "a & b" is
                // sent as "a+%26+b" and cannot break the form into extra fields.
                String body = "name=" + URLEncoder.encode(params[0], "UTF-8")
                        + "&email=" + URLEncoder.encode(params[1], "UTF-8")
                        + "&message=" + URLEncoder.encode(params[2], "UTF-8");
                byte[] bytes = body.getBytes("UTF-8");

                connection = (HttpURLConnection) new URL(Constants.SERVER_URL + "/catalog/api/feedback.php").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The declared length must equal the number of bytes written below, which is why
                // it comes from the encoded byte array rather than being computed separately.
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream os = connection.getOutputStream();
                os.write(bytes);
                os.close();

                // getInputStream throws for an HTTP error status, which lands in the catch and
                // yields null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line breaks; the pieces are joined with nothing between them,
                // which leaves a JSON reply parseable.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                // getString throws when "success" is missing, giving null. It coerces a number, so
                // {"success":1} also yields "1".
                return new JSONObject(sb.toString()).getString("success");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs after both a return and an exception, so the connection is released either
                // way.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The fragment may have been detached while the request ran; no toast or field update
            // is attempted then.
            if (getActivity() != null) {
                // Written so that a null result fails the test instead of throwing. Any other
                // value, such as "0", shows the retry message.
                if ("1".equals(s)) {
                    Toast.makeText(getActivity(), "Thank you for your feedback", Toast.LENGTH_SHORT).show();
                    // The fields are cleared only on success, so after a failure the user can
                    // resend without retyping.
                    editText_name.setText("");
                    editText_email.setText("");
                    editText_message.setText("");
                } else {
                    Toast.makeText(getActivity(), "Could not send, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
