/*
 * Lets the user attach a photo and text for an award record and upload them. Tapping the image
 * opens a bottom sheet to take a photo or pick one from the gallery. onActivityResult scales the
 * chosen picture to fit 480 by 800, saves it as a JPEG at quality 40 in the album directory,
 * stores that path in picPath and asks handler to preview it. Confirming the upload dialog runs
 * uploadRecording on a worker thread, which posts 0, 1 or 2 to uploadHandler for a parsed reply,
 * no parsed reply, or missing text or picture.
 */
package com.pelmezo.competition.mymatch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.http.HttpCode;
import com.pelmezo.competition.http.HttpResult;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.FileUtils;
import com.pelmezo.competition.utils.NetAide;
import com.pelmezo.competition.utils.StringUtils;
import com.pelmezo.competition.utils.ToastUtil;
import com.pelmezo.competition.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UploadMyRecordingActivity extends BaseActivity {
	private Context context;
	private Button backButton;
	private TextView text_right;
	private TextView titletext;
	private EditText editText;
	private ImageView imageMyRecording;
	/**
	 * The picker sheet; recreated by each showPicDialog call and dismissed by its three buttons
	 * through onClick, so those cases rely on showPicDialog having run first.
	 */
	private Dialog dialog;
	/**
	 * Written by the upload thread just before it posts 0, then read by uploadHandler on the main
	 * thread.
	 */
	private HttpResult httpUploadResult;
	private final String Tag = "UploadMyRecordingActivity";
	private Button pais_btn;
	private Button pic_btn;
	private Button cancle;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * SELECT_PIC_KITKAT marks gallery picks on KitKat and later, whose Uri is resolved with
	 * Utils.getPath2 instead of getPath.
	 */
	private final int PAIS = 3;
	private final int PIC = 4;
	private final int SELECT_PIC_KITKAT = 5;
	/**
	 * Path of the compressed JPEG to upload; null until a picture has been processed, which
	 * uploadRecording treats as missing input.
	 */
	private String picPath;
	/**
	 * Full-size camera output path, kept across the capture so onActivityResult can read the photo
	 * back and compress it.
	 */
	private String currentPhotoPath = "";
	private FileUtils fileUtils = new FileUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_recording);
		context = this;
		initView();
		initListener();
	}

	@Override
	public Object initView() {
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("我的获奖记录");
		text_right = (TextView) findViewById(R.id.text_right);
		text_right.setVisibility(View.VISIBLE);
		text_right.setText("确认上传");
		editText = (EditText) findViewById(R.id.edit_text_recording);
		backButton = (Button) findViewById(R.id.button_left);
		backButton.setVisibility(View.VISIBLE);
		imageMyRecording = (ImageView) findViewById(R.id.image_my_recording);
		return null;
	}

	@Override
	public Object initListener() {
		backButton.setOnClickListener(this);
		imageMyRecording.setOnClickListener(this);
		text_right.setOnClickListener(this);
		return null;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			finish();
			break;
		case R.id.text_right:
			showUploadDialog();
			break;
		case R.id.image_my_recording:
			showPicDialog();
			break;
		case R.id.pop_dialog_first:
			dialog.dismiss();
			// The target file is created first and its Uri passed as EXTRA_OUTPUT, so the camera
			// writes the full image there; if the file cannot be created, the camera is not
			// started and a toast is shown instead.
			Intent getImageByCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File f;
			try {
				f = fileUtils.createImageFile();
				currentPhotoPath = f.getAbsolutePath();
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(f));
				startActivityForResult(getImageByCamera, PAIS);
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtil.showShortToast(context, "无法保存照片，请检查存储卡!");
			}
			break;
		case R.id.pop_dialog_second:
			dialog.dismiss();
			Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			getImage.addCategory(Intent.CATEGORY_OPENABLE);
			getImage.setType("image/jpeg");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				startActivityForResult(getImage, SELECT_PIC_KITKAT);
			} else {
				startActivityForResult(getImage, PIC);
			}
			break;
		case R.id.pop_dialog_cancel:
			dialog.dismiss();
			break;
		}

	}

	/**
	 * Checks the network on the calling thread, shows a progress dialog, then validates input,
	 * builds the URL and uploads on a new thread. Results come back as uploadHandler messages, and
	 * the progress dialog is dismissed at the end of run.
	 */
	@SuppressWarnings("null")
	protected void uploadRecording() {
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(context, R.string.please_wait,
					R.string.is_loading);
			Thread thread = new Thread(new Runnable() {
				String uploadResult = "";
				String uploadContent = "";
				String requestURL = "";
				String content;

				@Override
				public void run() {
					// The text is read inside the worker thread, so it reflects the field at the
					// moment the thread runs.
					content = editText.getText().toString();
					// Both a picture and non-empty text are required; otherwise message 2 brings
					// up the alert.
					if (picPath == null || StringUtils.isEmpty(content)) {
						uploadHandler.sendEmptyMessage(2);

					} else {
						File file = new File(picPath);
						try {
							// The text goes into a query string, so it is URL-encoded as UTF-8;
							// for example a space becomes +.
							uploadContent = URLEncoder.encode(content, "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						// User id and encoded text travel as query parameters of the upload URL;
						// the file is passed separately to NetAide.uploadFile.
						requestURL = Global.addressapi + "?r=medal/commit&user_id="
								+ Global.UserID + "&content=" + uploadContent;
						try {
							uploadResult = NetAide.uploadFile(file, requestURL);
						} catch (Exception e) {
							Utils.showDialog2(context, "上传失败", "提示");
						}
						// A null result from parseToHttpData posts 1; any non-null result posts 0
						// and is judged by its code in uploadHandler.
						httpUploadResult = NetAide.parseToHttpData(uploadResult);
						if (httpUploadResult != null) {
							uploadHandler.sendEmptyMessage(0);
						} else {
							uploadHandler.sendEmptyMessage(1);
						}
					}
					Utils.dismissDialog();
				}
			});
			thread.start();
		} else {
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		File compressfile;
		// A cancelled camera or picker returns a code other than RESULT_OK, which leaves picPath
		// as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PAIS:
				try {
					// Each source is downscaled by getSmallBitmap with bounds 480 and 800 and
					// saved as a JPEG at quality 40 under a new timestamped name. The uploaded
					// file is therefore a reduced copy, not the original.
					compressfile = new File(fileUtils.getAlbumDir(),
							"thunder_" + Utils.getMsgCurrentTime()
									+ ".jpg");
					Bitmap smallBitmap = fileUtils.getSmallBitmap(
							currentPhotoPath, 480, 800);
					FileOutputStream fos = new FileOutputStream(compressfile);
					smallBitmap.compress(CompressFormat.JPEG, 40, fos);
					fos.close();
					picPath = compressfile.getAbsolutePath();
					// The preview is posted through handler, which loads the image from picPath
					// into the view.
					handler.sendEmptyMessage(0);

				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			case PIC:
				try {
					// Pre-KitKat picks are resolved to a file path with Utils.getPath; any
					// exception in this block is only printed, leaving picPath unchanged.
					Uri url = data.getData();
					String path = Utils.getPath(url, this);
					Log.e(Tag, "path1----->" + url);
					compressfile = new File(fileUtils.getAlbumDir(),
							"thunder_" + Utils.getMsgCurrentTime()
									+ ".jpg");
					Bitmap smallBitmap = fileUtils.getSmallBitmap(
							path, 480, 800);
					FileOutputStream fos = new FileOutputStream(compressfile);
					smallBitmap.compress(CompressFormat.JPEG, 40, fos);
					fos.close();
					picPath = compressfile.getAbsolutePath();
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case SELECT_PIC_KITKAT:
				try {
					Uri url = data.getData();
					// Same steps as the PIC case, but the Uri is resolved with Utils.getPath2.
					String path = Utils.getPath2(url, this);
					Log.e(Tag, "path2----->" + url);
					compressfile = new File(fileUtils.getAlbumDir(),
							"thunder_" + Utils.getMsgCurrentTime()
									+ ".jpg");
					Bitmap smallBitmap = fileUtils.getSmallBitmap(
							path, 480, 800);
					FileOutputStream fos = new FileOutputStream(compressfile);
					smallBitmap.compress(CompressFormat.JPEG, 40, fos);
					fos.close();
					picPath = compressfile.getAbsolutePath();
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks for confirmation first; only the positive button starts uploadRecording.
	 */
	public void showUploadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UploadMyRecordingActivity.this);
		builder.setTitle("友情提示");
		builder.setMessage("是否确认上传");
		builder.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				uploadRecording();
			}
		});

		builder.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();

	}

	/**
	 * Builds a fresh dialog anchored to the bottom and stretched to full width each time. Its
	 * buttons share this activity's onClick, which tells them apart by their pop_dialog ids.
	 */
	protected void showPicDialog() {
		dialog = new Dialog(UploadMyRecordingActivity.this, R.style.pop_dialog);
		dialog.setContentView(R.layout.pop_dialog);
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialogWindowAnim);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pais_btn = (Button) dialog.findViewById(R.id.pop_dialog_first);
		pais_btn.setText("拍照");
		pic_btn = (Button) dialog.findViewById(R.id.pop_dialog_second);
		pic_btn.setText("从手机相册选择");
		cancle = (Button) dialog.findViewById(R.id.pop_dialog_cancel);
		cancle.setText("取消");
		pais_btn.setOnClickListener(this);
		pic_btn.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	/**
	 * Handled on the main thread; message 0 means picPath now names a newly compressed picture to
	 * preview.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Utils.showLocalImage(picPath, imageMyRecording);
				break;

			default:
				break;
			}

		};
	};

	/**
	 * For message 0, a FAILD_DIALOG code shows the server's dialog text and keeps the screen open,
	 * SUCCESS_DIALOG shows it and finishes, and any other code finishes without a toast. Message 1
	 * shows the upload-failed toast, and message 2 shows the missing-input alert.
	 */
	private Handler uploadHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (httpUploadResult.code == HttpCode.FAILD_DIALOG) {
					ToastUtil.showShortToast(context, httpUploadResult.dialog);
					break;
				} else if (httpUploadResult.code == HttpCode.SUCCESS_DIALOG) {
					ToastUtil.showShortToast(context, httpUploadResult.dialog);
				}
				finish();
				break;
			case 1:
				ToastUtil.showShortToast(context, R.string.upload_failed);
				break;
			case 2:
				alert();
				break;
			}
		}

	};

	/**
	 * Shown when the text or the picture is missing; its only button dismisses it.
	 */
	protected void alert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UploadMyRecordingActivity.this);
		builder.setTitle("提示");
		builder.setMessage("请添加文字和图片");
		builder.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

}
