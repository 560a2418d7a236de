package com.pelmezo.competition.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/** The one progress dialog the screens share; dismissDialog is called from worker threads. */
	private static ProgressDialog progressDialog;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Shows the alert on the main thread, whichever thread calls it. */
	public static void showDialog2(final Context context, final String message, final String title) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(message)
						.setPositiveButton("确定", null).show();
			}
		});
	}

	public static void showProgressDialog(Context context, int titleRes, int messageRes) {
		dismissDialog();
		progressDialog = ProgressDialog.show(context, context.getString(titleRes),
				context.getString(messageRes));
	}

	public static void dismissDialog() {
		ProgressDialog dialog = progressDialog;
		if (dialog != null) {
			progressDialog = null;
			dialog.dismiss();
		}
	}

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** Writes the bitmap as PNG to <external storage>/ThunderCompetition/pic/<name>. */
	public static void saveBitmap(Bitmap bitmap, String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "ThunderCompetition/pic");
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void showLocalImage(String path, ImageView imageView) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/** File path of a picked image, before KitKat. */
	public static String getPath(Uri uri, Activity activity) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return queryData(activity, uri, null, null);
	}

	/** File path of a picked image from KitKat on, where the picker may hand out a document. */
	public static String getPath2(Uri uri, Activity activity) {
		if (DocumentsContract.isDocumentUri(activity, uri)) {
			String id = DocumentsContract.getDocumentId(uri).split(":")[1];
			return queryData(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media._ID + "=?", new String[] { id });
		}
		return getPath(uri, activity);
	}

	private static String queryData(Activity activity, Uri uri, String selection, String[] args) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** A time stamp for file names. */
	public static String getMsgCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}
}
