package com.garvalia.Util;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(UrlClass.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
