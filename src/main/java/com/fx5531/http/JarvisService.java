package com.fx5531.http;

import com.fx5531.http.bean.CityPojo;
import com.fx5531.http.bean.RsJsonPojo;
import com.fx5531.http.bean.TTTPojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 站点接口
 */
public interface JarvisService {
    //城市的新闻频道
    @GET("setClassT")
    Call<TTTPojo> setClassT(@Query("cityid") int cityid);

    //城市列表
    @GET("setClassCity")
    Call<CityPojo> setClassCity();

    //菜谱分类
    @GET("setClassTCook")
    Call<TTTPojo> setClassTCook();

    //注册验证码
    @FormUrlEncoded
    @POST("setClassYzm")
    Call<RsJsonPojo> setClassYzm(@Field("phone") String phone);

    //找回密码验证码
    @FormUrlEncoded
    @POST("setClassReCode")
    Call<RsJsonPojo> setClassReCode(@Field("phone") String phone);

    //注册
    @FormUrlEncoded
    @POST("setClassPwSave")
    Call<RsJsonPojo> setClassPwSave(@Field("phone") String phone, @Field("yzm") String yzm,
                                    @Field("pw") String pw, @Field("pw1") String pw1);

    //设置新密码
    @FormUrlEncoded
    @POST("setClassRePw")
    Call<RsJsonPojo> setClassRePw(@Field("phone") String phone, @Field("yzm") String yzm,
                                  @Field("pw") String pw, @Field("pw1") String pw1);

    //登录
    @FormUrlEncoded
    @POST("setClassLogin")
    Call<RsJsonPojo> setClassLogin(@Field("phone") String phone, @Field("pw") String pw);

    //会员信息
    @GET("setClassUser")
    Call<RsJsonPojo> setClassUser(@Query("uid") String uid);
}
