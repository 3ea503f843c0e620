// Stand-in for the game SDK framework's network service interface (host code, not available).
package com.bytedance.ttgame.framework.module.network;

public interface IRetrofitService {
    Retrofit createNewRetrofit(String baseUrl);
}
