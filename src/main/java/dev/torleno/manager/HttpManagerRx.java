/*
 * Keeps one shared RxJava ApiServiceRx aimed at the server URL from ConfigSingleton. The first
 * getInstatance call builds the initial retrofit through field initializers, using a client with a
 * Stetho network interceptor. setTimeOut replaces retrofit and service with a client that has the
 * given timeouts and a 10 MiB response cache in the app cache directory. That client has no Stetho
 * interceptor.
 */
package dev.torleno.manager;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import dev.config.ConfigSingleton;
import dev.torleno.com.controller.ToStringConverterFactory;
import dev.torleno.manager.http.ApiServiceRx;
import dev.torleno.model.Contextor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManagerRx {

    private static HttpManagerRx instatance;
    /**
     * customClient is called during field initialization; it reads no fields, so it works before
     * the constructor body runs.
     */
    private Retrofit retrofit = new Retrofit.Builder()
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .baseUrl(ConfigSingleton.getInstantce().getUrl_server()+"/")
            .addConverterFactory(new ToStringConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .client(customClient())
            .build();
    private ApiServiceRx service = retrofit.create(ApiServiceRx.class);
    /**
     * Created by the first setTimeOut and reused by later calls, since OkHttp expects one Cache
     * per directory.
     */
    private Cache cache;


    public static HttpManagerRx getInstatance(){

        if (instatance==null){
            instatance = new HttpManagerRx();
        }
        return instatance;
    }


    private HttpManagerRx() {

    }

    private OkHttpClient customClient(){
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.addNetworkInterceptor(new StethoInterceptor());
        return okHttpClient.build();

    }

    public ApiServiceRx getService() {
        return service;
    }

    public HttpManagerRx setTimeOut(int readTimeout, int writeTimeout, int connectTimeout, TimeUnit timeUnit){

        // 10 * 1024 * 1024 = 10485760 bytes, the size above which OkHttp evicts cached responses.
        int cacheSize = 10 * 1024 * 1024;
        // Contextor must already hold a context here. The directory is read on every call but is
        // used only when the cache is first created.
        File fileCache=Contextor.getInstance().getContext().getCacheDir();
        if (cache == null) {
            cache = new Cache(fileCache,cacheSize);
        }


        OkHttpClient.Builder okHttpClient = new OkHttpClient().newBuilder();
        okHttpClient.readTimeout(readTimeout, timeUnit);
        okHttpClient.writeTimeout(writeTimeout, timeUnit);
        okHttpClient.connectTimeout(connectTimeout, timeUnit);
        okHttpClient.cache(cache);

        okHttpClient.followRedirects(true);
        okHttpClient.followSslRedirects(true);
        okHttpClient.retryOnConnectionFailure(false);

        // ToStringConverterFactory comes before Gson because Retrofit asks converters in order and
        // Gson accepts any type.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())

                .baseUrl(ConfigSingleton.getInstantce().getUrl_server()+"/")
                .addConverterFactory(new ToStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())

                .client(okHttpClient.build())
                .build();

        service = retrofit.create(ApiServiceRx.class);
        return instatance;
    }


}
