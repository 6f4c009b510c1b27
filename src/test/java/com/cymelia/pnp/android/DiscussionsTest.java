/*
 * Robolectric tests for the discussions page: the list with local author images and its paging, a
 * post detail opened from notifications, comments and likes. Each test is driven by bridge
 * commands and checked on the loaded javascript: callbacks. post() picks a post out of an Items
 * array by Id, so assertions do not depend on answer order. Comment text is made unique with
 * nanoTime, so the check cannot match a comment left by an earlier run.
 */
package com.cymelia.pnp.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Discussions: list with author images, paging, detail with comments, comment, like. */
public class DiscussionsTest extends AppTestBase {

	/**
	 * Scans linearly for the Id and throws AssertionError naming the missing id, which fails the
	 * test.
	 */
	private static JSONObject post(JSONArray posts, String id) throws Exception {
		for (int i = 0; i < posts.length(); i++) {
			if (posts.getJSONObject(i).getString("Id").equals(id)) {
				return posts.getJSONObject(i);
			}
		}
		throw new AssertionError("no post " + id);
	}

	@Test
	public void listWithLocalAuthorImagesAndPaging() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		send("menu", "showDiscussions", "{}");
		JSONArray posts = data(await("discussionViewSuccess")).getJSONObject("FindPosts").getJSONArray("Items");
		// p1's author image must come back as a file in partner1's imageDownload folder, while p2,
		// which has none, shows the placeholder.
		assertTrue(post(posts, "p1").getString("AuthorImageUrl").matches("file://.*/partner1imageDownload/john.png"));
		assertEquals("images/person_placeholder.png", post(posts, "p2").getString("AuthorImageUrl"));
		// Refresh rereads page 1 and answers on discussionsRefreshSuccess.
		send("discussion", "discussionsRefresh", "{\"pageNumber\":\"1\"}");
		post(data(await("discussionsRefreshSuccess")).getJSONObject("FindPosts").getJSONArray("Items"), "p2");
		// Page 2 has no posts, so DiscussionsHandler reports data "empty" through
		// discussionsPagingNextFailure.
		send("discussion", "discussionsPagingNext", "{\"pageNumber\":\"2\"}");
		assertEquals("javascript:discussionsPagingNextFailure('{\"data\":\"empty\"}')", await("discussionsPagingNextFailure"));
	}

	@Test
	public void detailFromNotificationsMarksItReadAndFailuresReachPage() throws Exception {
		// partner2 starts with exactly one unread notification.
		login("partner2", "Partner#3", "partner", "loginSuccess");
		send("menu", "notificationCount", "{}");
		assertEquals(1, data(await("notificationsCountSuccess")).getJSONObject("GetNotificationCount").getInt("Count"));
		// Opening p1 from notifications_page marks it read, so the count drops from 1 to 0.
		send("discussion", "detailData", "{\"Data\":\"p1\",\"pageName\":\"notifications_page\"}");
		JSONObject detail = data(await("detailDiscussionSuccess"));
		assertEquals("Toner yield questions", detail.getJSONObject("GetPost").getJSONObject("Item").getString("Title"));
		JSONObject comment = detail.getJSONObject("FindComments").getJSONArray("Items").getJSONObject(0);
		// Comment authors' images are also saved locally, here in partner2's imageDownload folder.
		assertTrue(comment.getString("AuthorImageUrl").matches("file://.*/partner2imageDownload/paula.png"));
		send("menu", "notificationCount", "{}");
		assertEquals(0, data(await("notificationsCountSuccess")).getJSONObject("GetNotificationCount").getInt("Count"));

		// For an unknown post, pageName picks the callback: discussion_details gives
		// detailDiscussionCommentFailure and discussions gives detailDiscussionFailure, both with
		// data "notempty".
		send("discussion", "detailData", "{\"Data\":\"p404\",\"pageName\":\"discussion_details\"}");
		assertEquals("javascript:detailDiscussionCommentFailure('{\"data\":\"notempty\"}')", await("detailDiscussionCommentFailure"));
		send("discussion", "detailData", "{\"Data\":\"p404\",\"pageName\":\"discussions\"}");
		assertEquals("javascript:detailDiscussionFailure('{\"data\":\"notempty\"}')", await("detailDiscussionFailure"));
	}

	@Test
	public void commentIsShownByNextDetailAndLikeIsRecorded() throws Exception {
		String text = "Count me in " + System.nanoTime();
		login("CORP\\jsmith", "Employee#2", "employee", "loginSuccess");
		send("discussion", "addComment", "{\"id\":\"p2\",\"details\":\"" + text + "\",\"contactDetails\":\"[]\"}");
		// Adding a comment asks for confirmation before it is sent.
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		await("addCommentSuccess");
		send("discussion", "detailData", "{\"Data\":\"p2\",\"pageName\":\"discussion_details\"}");
		// The next detail for p2 must include the new comment's text.
		assertTrue(await("detailDiscussionCommentSuccess").contains(text));
		// The like command takes the post id in its link option.
		send("discussion", "discussionslike", "{\"link\":\"p2\"}");
		assertEquals(1, data(await("discussionLikeSuccess")).getJSONObject("Like").getInt("Likes"));
	}
}
