/*
 * Sends GET, form POST, multipart upload and download requests through one shared OkHttp client,
 * and reports each outcome to an HttpCallBack on the main thread. Every public entry point sets
 * the method field, builds a Request with buildRequest, then passes it to doRequest, which
 * enqueues it asynchronously. On success the body is either delivered raw, parsed with Gson into
 * the callback's mType, or, for downloads, decoded as a bitmap and saved to a cache file. Failures
 * map HTTP status codes and exceptions to the error-type constants plus a localized message.
 */
package com.albevo.vesta.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.R;
import com.albevo.vesta.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求封装
 *
 */

public class HttpClient {

    public static final String TAG = "HttpClient";

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static HttpClient instance ;
    /**
     * Connect, read and write timeouts are each 20 seconds; a timeout surfaces through onFailure
     * as NETWORK_ERROR.
     */
    private OkHttpClient mHttpClient;
    private Gson mGson = new Gson();
    /**
     * Bound to the main looper so that onSuccess and onError run on the UI thread, not on OkHttp's
     * worker threads.
     */
    private Handler mHandler;

    //请求方式
    enum Method {
        /**
         * UPLOAD is only chosen by uploadFile and DOWN only by down; GET and POST by the other
         * entry points.
         */
        GET,POST,UPLOAD,DOWN
    }

    //错误类型
    public static final int NETWORK_ERROR =1;
    public static final int SERVER_ERROR = 2;
    public static final int HTTP_ERROR = 3;
    public static final int PARSE_ERROR = 4;
    public static final int UNKOWN_ERROR = 5;


    /**
     * Method of the most recent call; each public entry point assigns it before buildRequest reads
     * it.
     */
    private Method method;



    public static HttpClient getInstance() {
        // The check and the creation share one lock, so concurrent first calls cannot each build a
        // client.
        synchronized (HttpClient.class){
            if (instance == null) {
                instance = new HttpClient();
            }
        }
        return instance;
    }

    private HttpClient() {
        mHttpClient = new OkHttpClient.Builder()
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();

        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * post请求
     * @param action
     * @param key
     * @param value
     * @param callBack
     * @param <T>
     */
    public <T> void post(String action, String key, String value, final HttpCallBack<T> callBack) {
        method = Method.POST;
        Map<String,String> params = new HashMap<>();
        // A null value is dropped in buildRequest, leaving an empty form body.
        params.put(key,value);
        Request request = buildRequest(method, params, action,null);
        doRequest(request, callBack);
    }

    /**
     * Only the action URL is used; there are no query parameters.
     */
    public <T> void get(String action, final HttpCallBack<T> callBack){
        method = Method.GET;
        Request request = buildRequest(method,null, action,null);
        doRequest(request,callBack);
    }

    /**
     * post 提交多参数
     * @param action
     * @param parmas
     * @param callBack
     * @param <T>
     */
    public <T> void post(String action, Map<String, String> parmas, final HttpCallBack<T> callBack){
        method = Method.POST;
        Request request = buildRequest(method, parmas, action, null);
        doRequest(request,callBack);
    }

    private void doRequest(Request request, final HttpCallBack callBack){
        final Method method = this.method;
        mHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // Reached on connection errors, timeouts or cancellation, when no HTTP
                        // response exists.
                        handleError(MyApplication.getINSTANCE().getString(R.string.toast_response_net_wrong),callBack,NETWORK_ERROR);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try{
                            // isSuccessful covers codes 200 to 299; only these reach
                            // handleSuccess.
                            if (response.isSuccessful()) {
                                if(method == Method.DOWN){
                                    // The stream is fully consumed inside handleSuccess before the
                                    // finally block closes the response.
                                    InputStream inputStream = response.body().byteStream() ;
                                    handleSuccess(inputStream,callBack);
                                }else{
                                    // string() reads the whole body into memory at once.
                                    String json = response.body().string();
                                    handleSuccess(json,callBack);
                                }
                            } else if (response.code() == 404) {
                                handleError(MyApplication.getINSTANCE().getString(R.string.toast_response_data_wrong), callBack, HTTP_ERROR);
                            } else if(response.code() == 403){
                                // 403 is reported as SERVER_ERROR, with an access-denied message.
                                handleError(MyApplication.getINSTANCE().getString(R.string.toast_response_access_wrong), callBack, SERVER_ERROR);
                            } else if(response.code() >= 500){
                                // Any code of 500 or above, e.g. 502 or 503.
                                handleError(MyApplication.getINSTANCE().getString(R.string.toast_reponse_service_wrong), callBack, SERVER_ERROR);
                            } else {
                                // Remaining non-2xx codes, e.g. 400 or 401, share the 404 message
                                // and type.
                                handleError(MyApplication.getINSTANCE().getString(R.string.toast_response_data_wrong), callBack, HTTP_ERROR);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // Runtime exceptions thrown while handling a successful body also end
                            // up here.
                            handleError(MyApplication.getINSTANCE().getString(R.string.toast_response_unkwon_wrong), callBack, UNKOWN_ERROR);
                        }finally{
                            if(response.body() != null){
                                // Closing releases the connection back to OkHttp's pool.
                                response.close();
                            }
                        }
                    }
                });
    }

    private void handleSuccess(final String json, final HttpCallBack callBack){
        // A String type means the caller wants the raw body, so it is neither parsed nor logged.
        if(callBack.mType == String.class){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(json);
                }
            });
        }else{
            try{
                Logger.d(TAG,json);
                // Parsing runs on the OkHttp background thread; only the delivery of the result is
                // posted. Malformed JSON throws a subclass of JsonParseException and is reported
                // as PARSE_ERROR.
                final Object bean = mGson.fromJson(json, callBack.mType);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(bean);
                    }
                });
            }catch (JsonParseException e){
                e.printStackTrace();
                handleError(MyApplication.getINSTANCE().getString(R.string.toast_response_parse_wrong), callBack, PARSE_ERROR);
            }
        }
    }

    /**
     * 下载服务器图片
     * @param inputStream
     * @param callBack
     */
    private void handleSuccess(InputStream inputStream, final HttpCallBack callBack){
        try{
            // The whole image is decoded into memory before anything is written.
            final Bitmap bm = BitmapFactory.decodeStream(inputStream);
            // The file name is fixed, so each download replaces the previous one in the cache
            // directory.
            final File file = new File(MyApplication.getINSTANCE().getCacheDir(),"avatar.png");
            if(file.exists()){
                file.delete();
            }
            file.createNewFile();
            // try-with-resources closes the stream before the callback receives the file.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Callers of down receive a File, not a Bitmap or a parsed bean.
                    callBack.onSuccess(file);
                }
            });

        }catch (IOException e){
            e.printStackTrace();
            handleError(MyApplication.getINSTANCE().getString(R.string.toast_response_unkwon_wrong), callBack, UNKOWN_ERROR);
        }
    }

    private void handleError(final String msg, final HttpCallBack callBack, final int errorType){
        // Every error is posted to the main thread, whichever thread raised it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(msg,errorType);
            }
        });
    }

    public Request buildRequest(Method method, Map<String, String> params, String action,File imgFile){
        Request.Builder builder = new Request.Builder() ;

        // For GET the action must be the complete URL; params are ignored.
        if(method == Method.GET){
            builder.get().url(action) ;
        }else if(method == Method.POST){
            FormBody.Builder formBuilder = new FormBody.Builder();
            if(params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Every key and value is logged, whether or not it is added.
                    Logger.d(TAG,"params.Name===" + entry.getKey() + ",params.Value===" + entry.getValue());
                    // Entries with null values are left out of the form instead of being sent
                    // empty.
                    if(entry.getValue() != null) {
                        formBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            builder.url(action).post(formBuilder.build()) ;
        }else if(method == Method.UPLOAD){
            //上传图片需要指明文件格式
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), imgFile);
            // Each param becomes a text part, then the file is appended under the field name
            // "imagefile", using its own file name and typed as image/png.
            MultipartBody.Builder multiBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Logger.d(TAG,"params.Name===" + entry.getKey() + ",params.Value===" + entry.getValue());
                multiBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            multiBuilder.addFormDataPart("imagefile",imgFile.getName(),fileBody);
            builder.url(action).post(multiBuilder.build()).build();
        }else if(method == Method.DOWN){
            // A download is a plain GET; the difference only shows in doRequest, which streams the
            // body instead of reading it as text.
            builder.url(action).get().build();
        }

        return builder.build();
    }

    /**
     * Sends params and file together as one multipart POST to action.
     */
    public <T> void uploadFile(String action, Map<String, String> params, File file, final HttpCallBack<T> callBack){
        // doRequest keeps this request's method for its own onResponse, which reads it to choose
        // between stream and string handling.
        method = Method.UPLOAD ;
        Request request = buildRequest(method,params, action,file);
        doRequest(request,callBack);
    }

    /**
     * Fetches an image from action and hands the saved cache file to onSuccess.
     */
    public <T> void down(String action, final HttpCallBack<T> callBack){
        method = Method.DOWN ;
        Request request = buildRequest(method,null, action,null);
        doRequest(request,callBack);
    }
}
