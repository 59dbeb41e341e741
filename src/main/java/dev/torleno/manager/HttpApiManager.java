/*
 * Holds one shared Retrofit client for the API base URL from ConfigSingleton and hands out the
 * ApiService built from it. The first getInstatance call creates the instance, which runs the
 * field initializers. setTimeOut and setUrlServerDB then rebuild both retrofit and service, so
 * callers should call getService again after reconfiguring; a service obtained earlier keeps the
 * old settings.
 */
package dev.torleno.manager;

import dev.config.ConfigSingleton;
import dev.torleno.com.controller.ToStringConverterFactory;
import dev.torleno.manager.http.ApiService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpApiManager {

    /**
     * Created lazily by getInstatance; the setters return it so calls can be chained.
     */
    private static HttpApiManager instatance;
    /**
     * The API URL is read from ConfigSingleton when the singleton is first built. The
     * trailing "/" is added because Retrofit rejects a base URL that does not end in a slash.
     */
    private Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(ConfigSingleton.getInstantce().getUrl_api()+"/")
            .addConverterFactory(new ToStringConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    /**
     * Field initializers run in order, so this must stay after the retrofit field it reads.
     */
    private ApiService service = retrofit.create(ApiService.class);


    public static HttpApiManager getInstatance(){

        if (instatance==null){
            instatance = new HttpApiManager();
        }
        return instatance;
    }

    private HttpApiManager() {

    }

    /**
     * Builds a fresh OkHttp client with the three timeouts in timeUnit, for example (30, 30, 10,
     * SECONDS); in OkHttp a value of 0 means no timeout.
     */
    public HttpApiManager setTimeOut(int readTimeout, int writeTimeout, int connectTimeout, TimeUnit timeUnit){

        OkHttpClient.Builder okHttpClient = new OkHttpClient().newBuilder();
        okHttpClient.readTimeout(readTimeout, timeUnit);
        okHttpClient.writeTimeout(writeTimeout, timeUnit);
        okHttpClient.connectTimeout(connectTimeout, timeUnit);


        okHttpClient.followRedirects(true);
        okHttpClient.followSslRedirects(true);
        // Connection failures reach the caller instead of being retried by OkHttp.
        okHttpClient.retryOnConnectionFailure(false);

        // ToStringConverterFactory comes before Gson because Retrofit asks converters in order and
        // Gson accepts any type.
        retrofit = new Retrofit.Builder()
                .baseUrl(ConfigSingleton.getInstantce().getUrl_api()+"/")
                .addConverterFactory(new ToStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient.build())
                .build();
        service = retrofit.create(ApiService.class);

        return instatance;
    }

    /**
     * Points the service at urlServerDB plus "/" with only the Gson converter and a default
     * client, so timeouts set earlier no longer apply.
     */
    public HttpApiManager setUrlServerDB(String urlServerDB){

        retrofit = new Retrofit.Builder()
                .baseUrl(urlServerDB+"/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(ApiService.class);
        return instatance;
    }




    public ApiService getService() {
        return service;
    }


}
