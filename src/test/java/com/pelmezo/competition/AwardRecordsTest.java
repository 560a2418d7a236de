/*
 * Drives the award-record screens: the empty and filled record list, uploading a photo with text,
 * the record detail, and failure and refusal paths. takePhoto goes through the camera choice,
 * writes a JPEG itself to the Uri the capture intent names, then returns RESULT_OK so the screen
 * loads that file. confirmUpload presses the right title button and accepts the confirmation
 * dialog that follows. Each upload test logs in a fresh user, so its record list starts empty.
 */
package com.pelmezo.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.pelmezo.competition.mymatch.MyMatchRecordingInfoActivity;
import com.pelmezo.competition.mymatch.UploadMyRecordingActivity;
import com.pelmezo.competition.ui.MymatchrecordingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AwardRecordsTest extends AppTestBase {

	private static void confirmUpload(UploadMyRecordingActivity upload) {
		click(upload, R.id.text_right);
		// The confirmation is the most recent alert dialog, and its positive button starts the
		// upload.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Takes a 1920 x 3200 photo through the upload screen's camera choice. */
	private static void takePhoto(UploadMyRecordingActivity upload) throws Exception {
		click(upload, R.id.image_my_recording);
		Dialog choice = ShadowDialog.getLatestDialog();
		// The first entry of the choice dialog is the one that starts the image-capture intent
		// checked below.
		choice.findViewById(R.id.pop_dialog_first).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(photo.getPath());
		// At 1920 x 3200 pixels, the test later expects a displayed bitmap 480 pixels wide, one
		// quarter of the width.
		Bitmap.createBitmap(1920, 3200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The photo counts as loaded only once the image view holds a BitmapDrawable.
		waitFor(() -> ((ImageView) upload.findViewById(R.id.image_my_recording)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void uploadAPhotoWithTextAndSeeTheRecord() throws Exception {
		logIn(newUser(newPhone()));
		MymatchrecordingActivity records = open(MymatchrecordingActivity.class, new Intent());
		waitForProgress();
		assertEquals(0, count(records, R.id.list_second));
		click(records, R.id.text_right);
		UploadMyRecordingActivity upload = next(records, UploadMyRecordingActivity.class);

		// Confirming with neither a photo nor text must give the alert asking for both, not an
		// upload.
		confirmUpload(upload);
		waitFor(() -> "请添加文字和图片".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		takePhoto(upload);
		Bitmap shown = ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.image_my_recording)).getDrawable()).getBitmap();
		assertEquals("scaled down to about 480 x 800", 480, shown.getWidth());

		setText(upload, R.id.edit_text_recording, "市数学竞赛一等奖");
		// A null reply makes only the next commit fail, which shows the failure toast. The second
		// confirm reaches the server normally and closes the screen.
		server.answerNext("medal/commit", null);
		confirmUpload(upload);
		waitForToast(upload.getString(R.string.upload_failed));
		confirmUpload(upload);
		waitFor(upload::isFinishing);

		// A newly opened list fetches again and must now hold the one uploaded record.
		MymatchrecordingActivity listed = open(MymatchrecordingActivity.class, new Intent());
		waitFor(() -> count(listed, R.id.list_second) == 1);
		assertEquals("市数学竞赛一等奖", rowText(listed, R.id.list_second, 0, R.id.tv_my_recording_title));
		clickRow(listed, R.id.list_second, 0);
		MyMatchRecordingInfoActivity info = next(listed, MyMatchRecordingInfoActivity.class);
		assertEquals("市数学竞赛一等奖", text(info, R.id.tv_content));
		waitFor(() -> ((ImageView) info.findViewById(R.id.tv_picture)).getDrawable() instanceof BitmapDrawable);
		click(info, R.id.text_right);
		waitFor(info::isFinishing);
	}

	@Test
	public void uploadWithTheServerUnreachableAlertsAndEndsTheProgress() throws Exception {
		logIn(newUser(newPhone()));
		UploadMyRecordingActivity upload = open(UploadMyRecordingActivity.class, new Intent());
		takePhoto(upload);
		setText(upload, R.id.edit_text_recording, "市数学竞赛一等奖");
		// Binding port 0 and closing the socket at once yields a loopback address where nothing
		// listens. The test relies on the app's HTTP requests using the default ProxySelector, so
		// every connection is refused.
		ServerSocket nothingListens = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		nothingListens.close();
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.HTTP, nothingListens.getLocalSocketAddress()));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			confirmUpload(upload);
			Dialog progress = ShadowDialog.getLatestDialog();
			waitFor(() -> "上传失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
					&& !progress.isShowing());
		} finally {
			// The direct selector is restored in finally, so later tests reach the server again.
			ProxySelector.setDefault(direct);
		}
		assertFalse(upload.isFinishing());
		// File.list returns null when the crash directory does not exist, so no uncaught exception
		// was logged.
		assertNull("nothing uncaught", new File(upload.getFilesDir(), "crash").list());
	}

	@Test
	public void recordsShowRefusal() throws Exception {
		logIn("1");
		// Code 2002 refuses the list. The screen must toast the dialog text, show no rows and
		// still offer the upload button.
		server.answerNext("medal/list", answer(2002, "", "记录暂不可用"));
		MymatchrecordingActivity records = open(MymatchrecordingActivity.class, new Intent());
		waitForToast("记录暂不可用");
		assertEquals(0, count(records, R.id.list_second));
		assertTrue(records.findViewById(R.id.text_right).isShown());
	}
}
