package com.tormetro.futuer_text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.tormetro.futuer_text.easemob.activity.EasemobMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The course books; about, features and feedback. */
public class InfoScreensTest extends AppTestBase {

	/** Each picture token of the shown text carries exactly one ImageSpan with a sized picture; returns the token count. */
	private static int checkPictures(TextView view) {
		Spanned text = (Spanned) view.getText();
		Matcher token = Pattern.compile("\\[[a-e]\\d+\\]").matcher(text);
		int count = 0;
		while (token.find()) {
			ImageSpan[] spans = text.getSpans(token.start(), token.end(), ImageSpan.class);
			assertEquals(token.group(), 1, spans.length);
			assertEquals(token.start(), text.getSpanStart(spans[0]));
			assertEquals(token.end(), text.getSpanEnd(spans[0]));
			assertFalse(spans[0].getDrawable().getBounds().isEmpty());
			count++;
		}
		assertEquals(count, text.getSpans(0, text.length(), ImageSpan.class).length);
		return count;
	}

	@Test
	public void bookScreensShowTheirTextWithPictures() {
		Class<?>[] books = { BookAActivity.class, BookBActivity.class, BookCActivity.class, BookDActivity.class,
				BookEActivity.class };
		for (Class<?> book : books) {
			Activity screen = Robolectric.buildActivity(book.asSubclass(Activity.class)).setup().get();
			TextView content = screen.findViewById(R.id.tv_content);
			char letter = book.getSimpleName().charAt(4);
			assertTrue(content.getText().toString().contains("[" + Character.toLowerCase(letter) + "01]"));
			assertTrue(book.getSimpleName(), checkPictures(content) > 0);
		}
	}

	@Test
	public void aboutOpensFeaturesAndFeedbackWhichReachesTheServer() {
		EasemobMainActivity main = signIn("13910000021", "nv");
		main.showSettings(null);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_about_setting).performClick();
		AboutActivity about = open(AboutActivity.class);

		about.features(null);
		FeaturesActivity features = open(FeaturesActivity.class);
		TextView line = features.findViewById(R.id.textView15);
		assertTrue(line.getText().toString().contains("[d01]"));
		assertEquals(1, checkPictures(line));

		about.feedback(null);
		FeedbackActivity feedback = open(FeedbackActivity.class);
		TextView left = feedback.findViewById(R.id.tv_last_num);
		EditText content = feedback.findViewById(R.id.et_feedback_content);
		assertEquals("300", left.getText().toString());
		content.setText("x".repeat(310));
		assertEquals("0", left.getText().toString());
		content.setText("很好用");
		assertEquals("297", left.getText().toString());
		feedback.submitFeedback(null);
		waitUntil(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.operate_success), latestToast());
	}
}
