/*
 * Uploads the log file and crash-log file to a fixed log URL as one multipart request. A new
 * OkHttp client and Retrofit service are built on every call. Two text parts, userid and date, are
 * always sent; each file becomes a part only if it exists on disk. The call is queued
 * asynchronously, so the method returns before any upload happens. Both success and failure are
 * only written to the debug log, and no result reaches the caller.
 */
package com.weldeno.http;

import com.weldeno.local.SdkSession;
import com.weldeno.utils.LogUtil;
import com.rallero.api.MuuApi;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class FileRequest {
	// 上传日志上传的接口地址
	private static String url = "https://log.sdk.example";

	public static void upLoadFile(File logFile, File crashLogFile,String date) {
		// 15000 ms each for the connect, write and read timeouts.
		OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15000, TimeUnit.MILLISECONDS)
				.writeTimeout(15000, TimeUnit.MILLISECONDS).readTimeout(15000, TimeUnit.MILLISECONDS).build();

		MuuApi muuApi = new Retrofit.Builder().baseUrl(url).client(client)
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create()).build().create(MuuApi.class);
		Map<String, RequestBody> maps = new HashMap<>();
		// The user id with the advertising id in brackets, e.g. user 123 and adid abc gives
		// "123(abc)".
		RequestBody userid = RequestBody.create(MediaType.parse("text/plain"), SdkSession.getInstance().getCurrentUserId()+"("+SdkSession.getInstance().getAdid()+")");
		RequestBody dt = RequestBody.create(MediaType.parse("text/plain"), date);
		maps.put("userid", userid);
		maps.put("date", dt);
		// A missing file is skipped, so the request may carry only userid and date.
		if (logFile.exists()) {
			RequestBody requestLogFile = RequestBody.create(MediaType.parse("multipart/form-data"), logFile);
			// When the map is sent as a Retrofit part map, its key lands inside name="...". This
			// key closes that name and adds a filename, e.g. app.log gives name="file";
			// filename="app.log".
			maps.put("file\"; filename=\"" + logFile.getName(), requestLogFile);

		}
		if (crashLogFile.exists()) {
			RequestBody requestMeltFile = RequestBody.create(MediaType.parse("multipart/form-data"), crashLogFile);
			maps.put("melt_file\"; filename=\"" + crashLogFile.getName(), requestMeltFile);
		}

		// enqueue returns at once and the callback below runs later.
		muuApi.uploadLogFile(maps).enqueue(new Callback<ResponseBody>() {

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogUtil.debugLog("upLoadFile_Failed:" + t.getMessage());

			}

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

				try {
					// A reply that is not a success has no body, only an error body.
					LogUtil.debugLog("upLoadFile_onsuccess:" + (response.isSuccessful() ? response.body().string() : response.code()));
				} catch (IOException e) {
					// A failed read of the success body is only logged, like every other outcome.
					LogUtil.debugLog("upLoadFile_Exection:" + e.getMessage());
					e.printStackTrace();
				}

			}
		});
	}
}
