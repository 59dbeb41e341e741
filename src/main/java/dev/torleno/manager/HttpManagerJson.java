/*
 * Builds a Gson-only ApiService once, in the private constructor run by the first getInstatance
 * call. Its base URL is the S3 URL plus /json/ and the company id, both from ConfigSingleton.
 */
package dev.torleno.manager;

import dev.config.ConfigSingleton;
import dev.torleno.manager.http.ApiService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManagerJson {
    private static HttpManagerJson instatance;


    private ApiService service;


    public static HttpManagerJson getInstatance(){

        if (instatance==null){
            instatance = new HttpManagerJson();
        }
        return instatance;
    }

    private HttpManagerJson() {


        // Both config values are read only here, so later config changes do not reach this
        // service.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ConfigSingleton.getInstantce().getUrl_s3()+ "/json/" +   ConfigSingleton.getInstantce().getCompany_id() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        service = retrofit.create(ApiService.class);
    }



    public ApiService getService() {
        return service;
    }


}
