/*
 * Robolectric tests of the article feature: the list screen, the editor with its picture search,
 * the limits and question screens, and the reading screen with likes, comments and sharing. Each
 * test signs users in through the base class, then drives the activities by calling their click
 * handlers with a null view and waits with waitUntil for the backend's answers to reach the main
 * looper. Private helpers read screen state back as lists or bracketed strings so that whole lists
 * can be compared at once. post and the comment DAO call act as whichever user signed in last, so
 * the order of signIn calls decides who the author is.
 */
package com.tormetro.futuer_text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserArticleBean;
import com.tormetro.futuer_text.dao.UserArticleDao;
import com.tormetro.futuer_text.utils.ChatContentUtil;
import com.tormetro.futuer_text.utils.ParamUtil;
import com.tormetro.futuer_text.utils.StringUtil;
import com.tormetro.futuer_text.utils.URLUtil;
import com.tormetro.futuer_text.view.HorizontalListView;
import com.tormetro.futuer_text.view.SwipeListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ArticleTest extends AppTestBase {

	/** Own list (cache first, then the server's list; swipe reveals delete), another user's list (read only). */
	@Test
	public void ownListShowsCacheThenServerAndSwipeDeletesAnotherUsersListIsReadOnly() {
		// signIn leaves this user as the application's current user; post below reads its name and
		// password from there, so it must run first.
		signIn("13930000001", "nan");
		// A user is addressed by the MD5 of the phone number, which is the same form the screens
		// receive as "targetuser".
		String me = StringUtil.string2MD5("13930000001");
		post("first", "article_public", null, null, "one");
		post("second", "article_public", null, null, "two");
		ArticleActivity own = articlesOf(me);
		// The server lists newest first: "second" was posted after "first", so it heads the list.
		waitUntil(() -> titles(own).equals("[second, first]"));
		assertEquals(View.VISIBLE, own.findViewById(R.id.rl_new_article).getVisibility());

		// a fresh screen shows the rows cached in the database (DbUtils) before the server answers, then the server's list
		post("third", "article_public", null, null, "three");
		// Built but not yet created: cached() runs create, start and resume while it holds the
		// server lock, so only the database cache can fill the list.
		ActivityController<ArticleActivity> again = Robolectric.buildActivity(ArticleActivity.class,
				new Intent().putExtra("targetuser", me));
		// cached() sorts its titles, so this proves the cache holds exactly the two rows the
		// earlier screen saw and not "third", which only the server knows so far.
		assertEquals("[first, second]", cached(again));
		// Once the lock is released, the server's answer replaces the cached rows with all three,
		// newest first.
		waitUntil(() -> titles(again.get()).equals("[third, second, first]"));

		// swipe the first row left: its delete area shows; tap it and confirm
		SwipeListView list = again.visible().get().findViewById(R.id.lv_article);
		// Rows exist as list children only after a layout pass, which waits for the next frame.
		settle();
		View row = list.getChildAt(0);
		swipe(list, row, true);
		// A completed left swipe leaves the row scrolled by exactly the list's right view width,
		// which is the room the delete area takes.
		assertEquals(list.getRightViewWidth(), row.getScrollX());
		row.findViewById(R.id.rl_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除这篇文章吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> titles(again.get()).equals("[second, first]"));
		// The deleted row is gone from the database cache as well as from the screen.
		assertEquals("[first, second]", cached(Robolectric.buildActivity(ArticleActivity.class, new Intent().putExtra("targetuser", me))));
		ArticleActivity reloaded = articlesOf(me);
		waitUntil(() -> titles(reloaded).equals("[second, first]"));

		// another user: no "new" entry, rows do not swipe, a row opens the article
		signIn("13930000002", "nv");
		// The second user is now current, but the list opened is still the first user's.
		ArticleActivity other = articlesOf(me);
		waitUntil(() -> titles(other).equals("[second, first]"));
		assertEquals(View.GONE, other.findViewById(R.id.rl_new_article).getVisibility());
		// nor is it kept as the reader's own list
		assertEquals("[]", cached(Robolectric.buildActivity(ArticleActivity.class, new Intent().putExtra("targetuser", StringUtil.string2MD5("13930000002")))));
		SwipeListView otherList = other.findViewById(R.id.lv_article);
		settle();
		// Row 1 is "first", the older article; the gesture ends with ACTION_CANCEL, and the row
		// must not move at all.
		swipe(otherList, otherList.getChildAt(1), false);
		assertEquals(0, otherList.getChildAt(1).getScrollX());
		// Opening "first" shows its content "one"; rl_edit is hidden because the reader is not the
		// owner.
		otherList.performItemClick(otherList.getChildAt(1), 1, 1);
		ArticleInfoActivity info = open(ArticleInfoActivity.class);
		waitUntil(() -> ((TextView) info.findViewById(R.id.tv_article_content)).getText().toString().equals("one"));
		assertEquals(View.GONE, info.findViewById(R.id.rl_edit).getVisibility());
	}

	/** A new question article with a picture from the search panel, through the limits and question screens; then edited. */
	@Test
	public void newQuestionArticleWithSearchedPictureThenEdit() throws Exception {
		signIn("13930000011", "nan");
		String me = StringUtil.string2MD5("13930000011");
		ArticleActivity list = articlesOf(me);
		list.newArticle(null);
		ArticleNewActivity editor = open(ArticleNewActivity.class);
		((EditText) editor.findViewById(R.id.tv_article_title)).setText("my cat");
		EditText input = editor.findViewById(R.id.et_sendmessage);
		HorizontalListView pictures = editor.findViewById(R.id.hlv_chat);
		// Two searches in quick succession; the count of 1 asserted below, after both answers are
		// in, shows the answer for "ca" is dropped.
		input.setText("ca"); // typed on before the answer: only the last search shows
		input.setText("cat");
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_content_img).getVisibility());
		waitUntil(() -> pictures.getAdapter().getCount() > 0);
		// Real time lets the slower worker answer arrive; idling the looper then runs whatever
		// callback it posted.
		Thread.sleep(300); // both answers are in
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pictures.getAdapter().getCount());
		settle();
		assertEquals("cat\n", texts(pictures));
		// Tapping a picture puts its marker into the content, clears the search input and hides
		// the picture panel.
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		String content = ((EditText) editor.findViewById(R.id.tv_article_content)).getText().toString();
		// The picture URL is the server URL with "service.php" swapped for the picture path, e.g.
		// ".../chatimg/cat/cat".
		assertTrue(content, content.startsWith(ParamUtil.CHAT_CONTENT_MARK) && content.contains(server.url().replace("service.php", "chatimg/cat/cat")));
		assertEquals("", input.getText().toString());
		assertEquals(View.GONE, editor.findViewById(R.id.ll_content_img).getVisibility());

		editor.articleLimits(null);
		ArticleLimitsActivity limits = open(ArticleLimitsActivity.class);
		limits.editQuestion(null);
		QuestionAnswerActivity qa = open(QuestionAnswerActivity.class);
		((EditText) qa.findViewById(R.id.et_question)).setText("colour?");
		((EditText) qa.findViewById(R.id.et_answer)).setText("red");
		qa.save(null);
		assertTrue(qa.isFinishing());
		limits.save(null);
		assertTrue(limits.isFinishing());
		settle();
		// Saving a question and answer on the limits screen sets the editor's status text to the
		// question rule.
		assertEquals("回答问题后可见", ((TextView) editor.findViewById(R.id.tv_setting_status)).getText().toString());
		// Clearing old toasts keeps the waitUntil below from matching an earlier "操作成功".
		ShadowToast.reset();
		// The editor finishes at once; the success toast comes later, from the server's answer.
		editor.saveArticle(null);
		assertTrue(editor.isFinishing());
		waitUntil(() -> "操作成功".equals(latestToast()));

		// the owner opens it from the list (no question asked) and edits the title
		ArticleActivity mine = articlesOf(me);
		waitUntil(() -> titles(mine).equals("[my cat]"));
		// The owner opens the article straight from the list; no question dialog is expected, only
		// the operation bar.
		mine.lookArticle(rows(mine).get(0));
		ArticleInfoActivity info = open(ArticleInfoActivity.class);
		waitUntil(() -> info.findViewById(R.id.ll_operate).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, info.findViewById(R.id.rl_edit).getVisibility());
		info.editArticle(null);
		ArticleNewActivity edit = open(ArticleNewActivity.class);
		EditText title = edit.findViewById(R.id.tv_article_title);
		assertEquals("my cat", title.getText().toString());
		// The edit screen is filled with the stored title and content, which match what was typed.
		assertEquals(content, ((EditText) edit.findViewById(R.id.tv_article_content)).getText().toString());
		title.setText("my red cat");
		ShadowToast.reset();
		edit.saveArticle(null);
		waitUntil(() -> "操作成功".equals(latestToast()));
		ArticleActivity after = articlesOf(me);
		waitUntil(() -> titles(after).equals("[my red cat]"));
		UserArticleBean saved = rows(after).get(0);
		assertEquals("article_question", saved.getType());
		assertEquals("red", saved.getAnswer());
		// The content is kept URL-encoded, as post() also sends it, so it is decoded before
		// comparing.
		assertEquals(content, URLUtil.decode(saved.getContent()));
	}

	/** Rules: colour variants only from rank 4 (black-white restores), no match, and the required title, question and answer. */
	@Test
	public void pictureVariantsAndArticleRefusals() {
		signIn("13930000021", "nv");
		// Built directly with mark "new" instead of going through the list, to test the editor's
		// rules alone.
		ArticleNewActivity editor = Robolectric.buildActivity(ArticleNewActivity.class,
				new Intent().putExtra("mark", "new")).setup().get();
		EditText input = editor.findViewById(R.id.et_sendmessage);
		HorizontalListView pictures = editor.findViewById(R.id.hlv_chat);
		input.setText("dog");
		waitUntil(() -> pictures.getAdapter().getCount() == 1);
		editor.findViewById(R.id.caise).performClick();
		// At the default rank the colour button changes nothing: the single plain picture stays.
		assertEquals("[dog]", paths(pictures));

		// Rank 4 is set on the current user bean; the next search "dog!" then finds two pictures.
		WawoApplication.getInstance().getUserBean().setR_id(4);
		input.setText("dog!");
		waitUntil(() -> pictures.getAdapter().getCount() == 2);
		assertEquals("[dog, dog_2]", paths(pictures));
		editor.findViewById(R.id.caise).performClick();
		// Colour mode gives three variants, suffixed _h, _r and _l, for each of the two pictures:
		// 2 × 3 = 6 rows, grouped by picture.
		assertEquals("[dog_h, dog_r, dog_l, dog_h_2, dog_r_2, dog_l_2]", paths(pictures));
		editor.findViewById(R.id.heibai).performClick();
		// Black-white brings back the two plain pictures.
		assertEquals("[dog, dog_2]", paths(pictures));

		input.setText("qqq");
		waitUntil(() -> "没有找到相关图片".equals(latestToast()));
		editor.findViewById(R.id.btn_send).performClick();
		// With no search result, send reports that no picture matches.
		assertEquals("没有匹配的图片", latestToast());

		editor.saveArticle(null);
		assertEquals("请填写文章标题", latestToast());
		editor.articleLimits(null);
		ArticleLimitsActivity limits = open(ArticleLimitsActivity.class);
		limits.editQuestion(null);
		QuestionAnswerActivity qa = open(QuestionAnswerActivity.class);
		// The question screen refuses an empty question, then a missing answer, and stays open.
		qa.save(null);
		assertEquals("请填写问题", latestToast());
		((EditText) qa.findViewById(R.id.et_question)).setText("why?");
		qa.save(null);
		assertEquals("请填写问题的答案", latestToast());
		assertFalse(qa.isFinishing());
		// Going back from the limits screen while the answer is missing leaves the same message
		// and keeps the screen open.
		limits.back(null);
		assertEquals("请填写问题的答案", latestToast());
		assertFalse(limits.isFinishing());
		((EditText) editor.findViewById(R.id.tv_article_title)).setText("titled");
		editor.saveArticle(null);
		// Even with a title, the save does not finish the editor while the limits screen still
		// holds the incomplete question.
		assertFalse(editor.isFinishing());
		// Switching the article to public lets the limits screen save and close.
		limits.publicArticle(null);
		limits.save(null);
		assertTrue(limits.isFinishing());
	}

	/** Another user reads a public article: like, comment, reply to the author's comment, delete own comment, share. */
	@Test
	public void readerLikesCommentsRepliesDeletesOwnCommentAndShares() {
		signIn("13930000031", "nan");
		String author = StringUtil.string2MD5("13930000031");
		// The content mixes plain text with a picture marker built by newImgContent.
		String content = "hello " + ChatContentUtil.newImgContent(server.url().replace("service.php", "chatimg/cat/cat"), "world");
		int id = post("spring", "article_public", null, null, content);
		String[] answer = new String[1];
		// The author comments on the own article through the DAO, with an empty reply target.
		new UserArticleDao().newArticleComment(author, WawoApplication.getInstance().getPassword(), "", id, "welcome", into(answer));
		await(answer);

		signIn("13930000032", "nv");
		ArticleInfoActivity info = read(author, id);
		waitUntil(() -> comments(info).toString().equals("[nick13930000031：welcome]"));
		assertEquals("spring", ((TextView) info.findViewById(R.id.tv_article_title)).getText().toString());
		assertEquals(content, ((TextView) info.findViewById(R.id.tv_article_content)).getText().toString());

		info.good(null);
		// A like turns the label into "已赞"; a second like is refused with a toast.
		waitUntil(() -> "已赞".equals(((TextView) info.findViewById(R.id.tv_good)).getText().toString()));
		info.good(null);
		assertEquals("你已经赞过了", latestToast());

		info.comment(null);
		((EditText) info.findViewById(R.id.et_comment)).setText("nice");
		info.submitComment(null);
		waitUntil(() -> comments(info).toString().equals("[nick13930000031：welcome, nick13930000032：nice]"));

		LinearLayout lines = info.findViewById(R.id.ll_article_comment);
		// Tapping the author's comment opens the reply box with the author named in its hint, and
		// no delete dialog.
		lines.getChildAt(0).performClick(); // the author's comment: a reply, no delete
		assertEquals(View.VISIBLE, info.findViewById(R.id.rl_comment).getVisibility());
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(latest == null || !latest.isShowing());
		assertEquals("回复nick13930000031", ((EditText) info.findViewById(R.id.et_comment)).getHint().toString());
		((EditText) info.findViewById(R.id.et_comment)).setText("thanks");
		info.submitComment(null);
		waitUntil(() -> comments(info).size() == 3);
		// A reply line reads "replier回复target：text".
		assertEquals("nick13930000032回复nick13930000031：thanks", comments(info).get(2));

		// Child 1 is the reader's own comment "nice", so tapping it asks to delete.
		lines.getChildAt(1).performClick(); // own comment: delete after confirming
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除这条评论吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> lines.getChildCount() == 2);
		ArticleInfoActivity reread = read(author, id);
		waitUntil(() -> comments(reread).size() == 2);
		assertEquals("[nick13930000031：welcome, nick13930000032回复nick13930000031：thanks]", comments(reread).toString());
		// A fresh screen shows the like that was kept on the server as "(1)赞".
		assertEquals("(1)赞", ((TextView) reread.findViewById(R.id.tv_good)).getText().toString());

		// with no network the public article's load fails with the message only, no question dialog
		ArticleActivity list = articlesOf(author);
		waitUntil(() -> !rows(list).isEmpty());
		list.lookArticle(rows(list).get(0));
		// The network goes away after the row is tapped but before the info screen is built, so
		// its load fails.
		offline();
		open(ArticleInfoActivity.class);
		assertEquals("网络不可用，请检查网络设置", latestToast());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing() && dialog.findViewById(R.id.tv_question) != null);
		}

		// info is the screen opened before going offline, so its title and content are still
		// loaded.
		info.share(null);
		OnekeyShare shared = OnekeyShare.getLastShown();
		assertEquals("分享文章：spring", shared.getTitle());
		// The share text is the title and the content joined by " - "; the picture marker shows as
		// its text "world".
		assertEquals("spring - hello world", shared.getText());
	}

	/** Rule: a question article opens only with the right answer; a wrong one is refused and asked again; cancel leaves. */
	@Test
	public void questionArticleNeedsTheRightAnswer() {
		signIn("13930000041", "nan");
		String author = StringUtil.string2MD5("13930000041");
		// A question article with its question and answer, posted by the first user.
		int id = post("secret", "article_question", "capital of France?", "Paris", "the content");
		signIn("13930000042", "nv");
		ArticleActivity list = articlesOf(author);
		waitUntil(() -> titles(list).equals("[secret]"));
		list.lookArticle(rows(list).get(0));
		ArticleInfoActivity info = open(ArticleInfoActivity.class);
		// The reader's info screen asks the question in a dialog before showing anything.
		Dialog dialog = questionDialog();
		assertTrue(dialog.isShowing());
		assertEquals("capital of France?", ((TextView) dialog.findViewById(R.id.tv_question)).getText().toString());

		((EditText) dialog.findViewById(R.id.et_answer)).setText("Lyon");
		dialog.findViewById(R.id.tv_submit).performClick();
		waitUntil(() -> "答案错误".equals(latestToast()));
		// A wrong answer keeps the dialog up, the content empty and the operation bar invisible.
		assertTrue(dialog.isShowing());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.ll_operate).getVisibility());
		assertEquals("", ((TextView) info.findViewById(R.id.tv_article_content)).getText().toString());

		((EditText) dialog.findViewById(R.id.et_answer)).setText("Paris");
		dialog.findViewById(R.id.tv_submit).performClick();
		waitUntil(() -> info.findViewById(R.id.ll_operate).getVisibility() == View.VISIBLE);
		assertEquals("the content", ((TextView) info.findViewById(R.id.tv_article_content)).getText().toString());

		ArticleInfoActivity again = read(author, id);
		// Cancelling the question closes the whole screen.
		questionDialog().findViewById(R.id.tv_cancel).performClick();
		assertTrue(again.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** Creates an article for the signed-in user through the app's DAO; returns its ua_id. */
	private static int post(String title, String type, String question, String answer, String content) {
		UserArticleBean bean = new UserArticleBean();
		bean.setTitle(title);
		bean.setType(type);
		bean.setQuestion(question);
		bean.setAnswer(answer);
		// Content is URL-encoded before it is sent, matching URLUtil.decode in the edit test.
		bean.setContent(URLUtil.encode(content));
		String[] result = new String[1];
		UserArticleDao dao = new UserArticleDao();
		dao.newArticle(WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(), bean, into(result));
		// The DAO answer is "ok:" plus the stored object; substring(3) strips the prefix and
		// resolveObject parses the rest to get the new ua_id.
		return dao.resolveObject(await(result).substring(3), UserArticleBean.class).getUa_id();
	}

	/** The article list as the profile screen's "articles" entry opens it. */
	private static ArticleActivity articlesOf(String user) {
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("targetuser", user)).setup().get();
		// myArticle opens the article list for the user the profile shows.
		profile.myArticle(null);
		return open(ArticleActivity.class);
	}

	/** Opens the article with that id from its author's list. */
	private static ArticleInfoActivity read(String author, int id) {
		ArticleActivity list = articlesOf(author);
		waitUntil(() -> !rows(list).isEmpty());
		// Every row is checked; if no id matches, no activity starts and open() fails on its
		// timeout.
		for (UserArticleBean bean : rows(list)) {
			if (bean.getUa_id() == id) {
				list.lookArticle(bean);
			}
		}
		return open(ArticleInfoActivity.class);
	}

	/** Resumes the list screen while the backend cannot answer: the titles it shows from the database cache, sorted. */
	private static String cached(ActivityController<ArticleActivity> screen) {
		List<String> out = new ArrayList<String>();
		// While this lock is held, server requests wait, so the resumed screen can only show rows
		// from the database.
		synchronized (server) { // the backend's service() waits for this lock
			for (UserArticleBean bean : rows(screen.create().start().resume().get())) {
				out.add(bean.getTitle());
			}
		}
		// Sorted so the result does not depend on the order in which the cache returns its rows.
		java.util.Collections.sort(out);
		return out.toString();
	}

	private static List<UserArticleBean> rows(ArticleActivity screen) {
		List<UserArticleBean> out = new ArrayList<UserArticleBean>();
		SwipeListView list = screen.findViewById(R.id.lv_article);
		// Read from the adapter, not the views, so rows not laid out yet count too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add((UserArticleBean) list.getAdapter().getItem(i));
		}
		return out;
	}

	private static String titles(ArticleActivity screen) {
		List<String> out = new ArrayList<String>();
		for (UserArticleBean bean : rows(screen)) {
			out.add(bean.getTitle());
		}
		return out.toString();
	}

	private static List<String> comments(ArticleInfoActivity screen) {
		LinearLayout lines = screen.findViewById(R.id.ll_article_comment);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lines.getChildCount(); i++) {
			// Each comment line is one TextView holding the formatted comment.
			out.add(((TextView) lines.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/** The picture paths of the search panel, relative to the server's picture folder. */
	private static String paths(HorizontalListView pictures) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < pictures.getAdapter().getCount(); i++) {
			// Strips the picture folder prefix, e.g. ".../chatimg/dog_h" becomes "dog_h".
			out.add(((com.tormetro.futuer_text.bean.ContentImgBean) pictures.getAdapter().getItem(i)).getImgPath()
					.replace(server.url().replace("service.php", "chatimg/"), ""));
		}
		return out.toString();
	}

	/** The question dialog shown last. */
	private static Dialog questionDialog() {
		Dialog found = null;
		// The loop keeps the last showing dialog that has a question field.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.tv_question) != null) {
				found = dialog;
			}
		}
		assertTrue(found != null);
		return found;
	}

	/** Lets layout passes run (they wait for the next frame). */
	private static void settle() {
		// Advances the main looper's clock by 100 ms so that frame-timed layout passes run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A finger drags the row to the left, then lifts (or the gesture is cancelled). */
	private static void swipe(View list, View row, boolean lift) {
		long t = SystemClock.uptimeMillis();
		// Starts 10 px from the list's right edge at the row's vertical centre, then moves 40, 150
		// and 300 px left.
		float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		float[] xs = { x, x - 40, x - 150, x - 300 };
		for (int i = 0; i < xs.length; i++) {
			// The first event is DOWN and the last is UP or CANCEL; the two between are MOVE, each
			// 10 ms apart.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? (lift ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL) : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, xs[i], y, 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
