/*
 * Provides a shared RxJava-enabled Retrofit service, ApiServiceRx, whose endpoints can return
 * RxJava types. The private constructor runs on the first getInstatance call and builds the
 * service against the API base URL from ConfigSingleton. It uses a lenient Gson and full body
 * logging. setTimeOut replaces retrofit and service with a client that has the given timeouts and
 * a base URL made from the S3 URL and the company id, so callers should call getService again
 * afterwards.
 */
package dev.torleno.manager;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.config.ConfigSingleton;
import dev.torleno.com.controller.ToStringConverterFactory;
import dev.torleno.manager.http.ApiServiceRx;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpApiManagerRx {

    private static HttpApiManagerRx instatance;
    private Retrofit retrofit;
    private ApiServiceRx service;

    public static HttpApiManagerRx getInstatance() {
        if (instatance == null) {
            instatance = new HttpApiManagerRx();
        }
        return instatance;
    }


    private HttpApiManagerRx() {

        // Lenient parsing lets Gson accept JSON that strict mode rejects, such as unquoted names
        // or single-quoted strings.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY logs the request and response lines, headers and full bodies of every call made
        // through this client.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);



        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor).build();



        // RxJavaCallAdapterFactory lets ApiServiceRx methods return RxJava types.
        // ToStringConverterFactory comes before Gson because Retrofit asks converters in order and
        // Gson accepts any type.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new ToStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ConfigSingleton.getInstantce().getUrl_api()+"/")
                .client(client)
                .build();



        service = retrofit.create(ApiServiceRx.class);
    }

    public HttpApiManagerRx setTimeOut(int readTimeout, int writeTimeout, int connectTimeout, TimeUnit timeUnit){

        // Starts from a default client, so the logging interceptor and lenient Gson from the
        // constructor are not carried over.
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

    private OkHttpClient customClient(){
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.addNetworkInterceptor(new StethoInterceptor());
        return okHttpClient.build();

    }

    public ApiServiceRx getService() {
        return service;
    }
}
