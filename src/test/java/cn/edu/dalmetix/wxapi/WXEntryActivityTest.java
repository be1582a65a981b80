/*
 * Drives WXEntryActivity by building it from intents that carry WXAPIFactory extras: a command
 * type, a title, file bytes and an error code. The tests then check which screen it opens, which
 * text it shows and whether it finishes. The last test checks that AppRegister is registered for
 * the refresh broadcast and that delivering the broadcast does not throw.
 */
package cn.edu.dalmetix.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brisatia.AppRegister;
import com.brisatia.LoadingActivity;
import com.brisatia.Screens;
import com.brisatia.more.CurriculumClipAcitivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat's part is played here with the extras that the SDK stand-in reads. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	/**
	 * Every call carries the same title and the user-cancel error code. Only the type and the file
	 * bytes vary, so the type alone picks the path the activity takes.
	 */
	private static WXEntryActivity fromWeChat(int type, byte[] fileData) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, type)
				.putExtra(WXAPIFactory.EXTRA_TITLE, "课程表")
				.putExtra(WXAPIFactory.EXTRA_FILE_DATA, fileData)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void getMessageRequestOpensTheApp() {
		WXEntryActivity entry = fromWeChat(3, null);
		assertEquals(LoadingActivity.class.getName(), Screens.opened(entry));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void shownMessageOpensItsFileOrReportsItDamaged() {
		// With bytes, type 4 forwards them as text in the "content" extra of
		// CurriculumClipAcitivity. Without bytes it shows a damage notice and starts nothing.
		WXEntryActivity entry = fromWeChat(4, "<table>课表</table>".getBytes());
		Intent clip = shadowOf(entry).getNextStartedActivity();
		assertEquals(CurriculumClipAcitivity.class.getName(), clip.getComponent().getClassName());
		assertEquals("<table>课表</table>", clip.getStringExtra("content"));
		assertTrue(entry.isFinishing());

		entry = fromWeChat(4, null);
		assertTrue(Screens.shows(entry, "接收到的内容已损坏"));
		assertEquals(null, shadowOf(entry).getNextStartedActivity());
	}

	@Test
	public void responsesAreReportedByErrCode() {
		// Type 2 is handled as a response. The cancel code set in fromWeChat yields the cancel
		// notice.
		assertTrue(Screens.shows(fromWeChat(2, null), "发送取消"));
	}

	@Test
	public void appRegisterReceivesWeChatsRefreshBroadcast() {
		Application app = RuntimeEnvironment.getApplication();
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		assertTrue(shadowOf(app).getReceiversForIntent(refresh).get(0) instanceof AppRegister);
		app.sendBroadcast(refresh);
		// Idling the looper delivers the broadcast, so an exception in AppRegister's receiver
		// would fail this test.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
