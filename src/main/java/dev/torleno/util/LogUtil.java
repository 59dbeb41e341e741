/*
 * Offers static methods, overloaded on a string, class or context first argument, that accept
 * messages, numbers or objects, next to a private factory for a configured Gson.
 */
package dev.torleno.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class LogUtil {

     public static void D(@NonNull String logCondition, @NonNull Object... value){
    
    }
	    
     public static void D(@NonNull String logMessage){
    
    }
    
    public static void LogD(Context context, @NonNull String logMessage) {
        
    }

      public static void LogE(@NonNull Class<?> tag, @NonNull String logMessage) {

    }

    public static void PrintObject(@NonNull Class<?> tag, Object object) {

    }   

    public static void LogD(@NonNull String tag, @NonNull String logMessage) {

    }

    public static void LogD(@NonNull String tag, int logMessage) {

    }

    public static void LogD(@NonNull Class<?> tag, @NonNull String logMessage) {  

    }

    /**
     * Builds a new Gson on each call: pretty printing indents the JSON output, lenient mode
     * relaxes parsing rules, and serializeNulls writes null fields instead of dropping them.
     */
    private static Gson buildGson() {
        GsonBuilder gson = new GsonBuilder();
        gson.setPrettyPrinting();
        gson.setLenient();
        gson.serializeNulls();
        return gson.create();
    }
}
