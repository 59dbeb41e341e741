/*
 * Gives one shared RxJava ApiServiceRx for JSON under the S3 URL, /json/ and the company id from
 * ConfigSingleton. Field initializers build retrofit and service on the first getInstatance call.
 * setTimeOut swaps both for versions using a client with the given timeouts, and getRetrofit
 * returns whichever retrofit is current.
 */
package dev.torleno.manager;

import dev.config.ConfigSingleton;
import dev.torleno.manager.http.ApiServiceRx;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManagerJsonRx {

    private static HttpManagerJsonRx instatance;

    /**
     * With an S3 URL u and company id 7, the base URL becomes u/json/7/; the trailing slash lets
     * relative endpoint paths resolve beneath it.
     */
    private Retrofit retrofit = new Retrofit.Builder()
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(ConfigSingleton.getInstantce().getUrl_s3()+ "/json/" +   ConfigSingleton.getInstantce().getCompany_id() + "/")
            .build();
    private ApiServiceRx service = retrofit.create(ApiServiceRx.class);


    public static HttpManagerJsonRx getInstatance(){

        if (instatance==null){
            instatance = new HttpManagerJsonRx();
        }
        return instatance;
    }


    private HttpManagerJsonRx() {

    }

    public HttpManagerJsonRx setTimeOut(int readTimeout, int writeTimeout, int connectTimeout, TimeUnit timeUnit){

        OkHttpClient.Builder okHttpClient = new OkHttpClient().newBuilder();
        okHttpClient.readTimeout(readTimeout, timeUnit);
        okHttpClient.writeTimeout(writeTimeout, timeUnit);
        okHttpClient.connectTimeout(connectTimeout, timeUnit);

        okHttpClient.followRedirects(true);
        okHttpClient.followSslRedirects(true);
        // Redirects are followed, including between http and https; failed connections are not
        // retried.
        okHttpClient.retryOnConnectionFailure(false);

        retrofit = new Retrofit.Builder()
                .baseUrl(ConfigSingleton.getInstantce().getUrl_s3()+ "/json/" +   ConfigSingleton.getInstantce().getCompany_id() + "/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient.build())
                .build();

        service = retrofit.create(ApiServiceRx.class);
        return instatance;
    }




    public ApiServiceRx getService() {
        return service;
    }
    /**
     * Returns the retrofit current at call time; a reference taken before setTimeOut keeps the old
     * client.
     */
    public Retrofit getRetrofit(){

        return retrofit;
    }
}
