/*
 * Lets the user type a message and hands it to an e-mail app: blank input is refused with a toast;
 * otherwise an ACTION_SEND intent goes through a chooser, addressed to the address stored under
 * KEY_EMAIL_ID and with the app name in the subject.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Sends the user's message by e-mail to the address that Main stored.
 */
public class Feedback extends Activity {

	EditText message;
	Button send_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		message = (EditText) findViewById(R.id.feedback_message);
		send_btn = (Button) findViewById(R.id.send_feedback);
		send_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = message.getText().toString();
				// trim makes whitespace-only text count as empty, but the untrimmed text is what
				// gets sent.
				if (text.trim().length() == 0) {
					Toast.makeText(Feedback.this, "Enter Text...", Toast.LENGTH_SHORT).show();
					return;
				}
				String email = getSharedPreferences(Main.PREF_NAME, Main.PRIVATE_MODE).getString(Main.KEY_EMAIL_ID, "");
				Intent mail = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type asks for apps that handle mail; if none can take the
				// intent, startActivity throws and the toast below reports it.
				mail.setType("message/rfc822");
				mail.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
				mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + getString(R.string.app_name));
				mail.putExtra(Intent.EXTRA_TEXT, text);
				try {
					startActivity(Intent.createChooser(mail, "Send Feedback with"));
				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(Feedback.this, "There are no Clients installed.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
