// Stand-in for the game SDK framework's network service that the host registers (host code, not available).
package com.bytedance.ttgame.framework.module.network;

public class RetrofitService implements IRetrofitService {
    @Override
    public Retrofit createNewRetrofit(String baseUrl) {
        return new Retrofit(baseUrl);
    }
}
