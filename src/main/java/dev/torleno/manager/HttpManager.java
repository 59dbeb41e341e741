/*
 * Keeps one shared Retrofit ApiService aimed at the server URL from ConfigSingleton. The first
 * getInstatance call builds it through the field initializers. setTimeOut rebuilds retrofit and
 * service with a custom OkHttp client, so references taken from getService before that call keep
 * the old client.
 */
package dev.torleno.manager;

import dev.config.ConfigSingleton;
import dev.torleno.com.controller.ToStringConverterFactory;
import dev.torleno.manager.http.ApiService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {

    private static HttpManager instatance;
    /**
     * The "/" suffix is needed because Retrofit rejects a base URL whose path does not end in a
     * slash. Converters are tried in order, so Gson, which accepts any type, stays last.
     */
    private Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(ConfigSingleton.getInstantce().getUrl_server()+"/")
            .addConverterFactory(new ToStringConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    private ApiService service = retrofit.create(ApiService.class);


    public static HttpManager getInstatance(){

        if (instatance==null){
            instatance = new HttpManager();
        }
        return instatance;
    }

    private HttpManager() {

    }

    public HttpManager setTimeOut(int readTimeout, int writeTimeout, int connectTimeout, TimeUnit timeUnit){

        // Timeouts are in timeUnit, for example (20, 20, 10, SECONDS); 0 disables a timeout in
        // OkHttp, and failed connections are not retried.
        OkHttpClient.Builder okHttpClient = new OkHttpClient().newBuilder();
        okHttpClient.readTimeout(readTimeout, timeUnit);
        okHttpClient.writeTimeout(writeTimeout, timeUnit);
        okHttpClient.connectTimeout(connectTimeout, timeUnit);


        okHttpClient.followRedirects(true);
        okHttpClient.followSslRedirects(true);
        okHttpClient.retryOnConnectionFailure(false);

        retrofit = new Retrofit.Builder()
                .baseUrl(ConfigSingleton.getInstantce().getUrl_server()+"/")
                .addConverterFactory(new ToStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient.build())
                .build();
        service = retrofit.create(ApiService.class);

        return instatance;
    }




    public ApiService getService() {
        return service;
    }


}
