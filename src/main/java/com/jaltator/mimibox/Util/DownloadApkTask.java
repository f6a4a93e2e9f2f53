/*
 * Downloads an APK to a fixed temporary file inside a folder named after the app package on
 * external storage, and shows a progress dialog when started from WelecomeActivity. onPreExecute
 * shows the dialog and removes any old file, and doInBackground only starts an asynchronous xUtils
 * download. The download callbacks then send progress through publishProgress, close the dialog,
 * and report the saved file or the error message to a DownloadResultCallback. Because
 * doInBackground returns null straight away, onPostExecute always receives null, and the real
 * outcome arrives only through the callback.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Activity.WelecomeActivity;
import com.jaltator.mimibox.View.UpdateDialog;

import java.io.File;

public class DownloadApkTask extends AsyncTask<String, Long, File> {

	@Override
	protected void onProgressUpdate(final Long... values) {
		super.onProgressUpdate(values);
		final long current = values[0];
		long totalSize = values[1];
		final double currentMega = Double.valueOf(current) / 1024 / 1024;
		final double totalMega = Double.valueOf(totalSize) / 1024 / 1024;

		double d = currentMega / totalMega;
		// The dialog is created only in onPreExecute for WelecomeActivity, so with any other
		// context these null checks skip every UI update.
		if (!isDialogInit && updateDialog != null) {
			updateDialog.intiView("更新包下载中", (int) totalMega);
		}
		if (updateDialog != null) {
			updateDialog.setmNumberProgressBar((int) currentMega);
		}

	}

	private Context context;
	private RelativeLayout parentLayout;
	private FragmentTransaction fragmentTransaction;
	private UpdateDialog updateDialog;
	private HttpUtils httpUtils;
	private String TAG = "DownloadApkTask";
	boolean isDialogInit = false;
	private File apkFile;
	private File folderFile;
	private DownloadResultCallback downloadResultCallback;

	public DownloadApkTask(Context context, FragmentTransaction fragmentTransaction, RelativeLayout parentLayout, DownloadResultCallback downloadResultCallback) {
		super();
		LogManagers.d("DownloadApkTask");
		this.context = context;
		this.parentLayout = parentLayout;
		this.fragmentTransaction = fragmentTransaction;
		this.downloadResultCallback = downloadResultCallback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		LogManagers.d("onPreExecute");
		if(context instanceof WelecomeActivity){
			FragmentTransaction ft = ((WelecomeActivity) context).getSupportFragmentManager().beginTransaction();
			updateDialog = UpdateDialog.newInstance();
			updateDialog.setCancelable(false);
			updateDialog.show(ft, "updateDialog");
		}
		String packageName = context.getPackageName();
		String folderPath = Environment.getExternalStorageDirectory() + "/" + packageName;
		folderFile = new File(folderPath);
		LogManagers.d(String.format("onPreExecute: folderFile:%s ", folderFile.getAbsolutePath()));
		if (!folderFile.exists()) {
			folderFile.mkdirs();
		}

		apkFile = new File(folderFile.getPath() + "/iNowTmp.apk");
		LogManagers.d(String.format("onPreExecute: folderFile:%s ", apkFile.getAbsolutePath()));
		// A leftover file from an earlier download is removed so the new download starts from zero
		// instead of resuming onto old bytes.
		if (apkFile.exists()) {
			apkFile.delete();
		}
	}

	@Override
	protected File doInBackground(String... params) {
		final String downloadUrl = params[0];
		LogManagers.d(String.format("doInBackground: %s", downloadUrl));
		LogManagers.d(String.format("doInBackground: %s", apkFile.getAbsolutePath()));
		httpUtils = getHttpUtilsInstance();
			// The flags ask xUtils to resume into an existing partial file and not to rename it
			// from the server's headers. The call returns at once, and the transfer runs on
			// xUtils' own threads.
			httpUtils.download(downloadUrl, apkFile.getAbsolutePath(), true, false,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							File file = responseInfo.result;
							LogManagers.d(String.format("onSucess: file null%s", String.valueOf(file == null)));
							ToastUtil.showToast("下载完毕");
							dismissDialog();

							if (downloadResultCallback != null) {
								downloadResultCallback.sucess(file);
							}
						}

						@Override
						public void onLoading(final long total, final long current, final boolean isUploading) {
							super.onLoading(total, current, isUploading);
							LogManagers.d("doInBackground: onLoading: ");
							// Arguments go as current then total, matching the indexes read in
							// onProgressUpdate.
							publishProgress(current, total);
						}

						@Override
						public void onCancelled() {
							// Cancelling only closes the dialog; the result callback is not told.
							super.onCancelled();
							LogManagers.d("doInBackground: onCancelled: ");
							dismissDialog();
						}

						@Override
						public void onFailure(HttpException error, final String msg) {
							LogManagers.d(String.format("doInBackground: onFailure:%s ", msg));
							dismissDialog();

							if (downloadResultCallback != null) {
								downloadResultCallback.fail(msg);
							}
						}
					});

		return null;
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		if (result != null) {
			LogManagers.d(String.format("onPostExecute: file!=null: %s", result.getAbsolutePath()));
		} else {
			LogManagers.d("onPostExecute: file==null: ");
		}
	}

	private void dismissDialog() {
		if (updateDialog != null && updateDialog.isVisible()) {
			// dismissAllowingStateLoss avoids the exception that a plain dismiss throws once the
			// activity has saved its state, which can happen because the download may finish after
			// the user has left the screen.
			updateDialog.dismissAllowingStateLoss();
		}
	}

	/**
	 * Builds the client once and reuses it, with 30,000 ms connect and socket timeouts, two
	 * retries, UTF-8 for request and response text, and a pool of ten request threads.
	 */
	public HttpUtils getHttpUtilsInstance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils(30 * 1000);// 获取time
			httpUtils.configSoTimeout(30 * 1000);// 设置获取数据time
			httpUtils.configRequestRetryCount(2);
			httpUtils.getHttpClient().getParams().setParameter("http.protocol.content-charset", "utf-8");
			httpUtils.configResponseTextCharset("UTF-8");
			httpUtils.configRequestThreadPoolSize(10);
		}
		return httpUtils;
	}

	public interface DownloadResultCallback {
		public void sucess(File file);

		public void fail(String msg);
	}

}
