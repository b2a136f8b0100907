/*
 * Builds the sign-in, verification, third-party binding and first-login requests as form maps plus
 * a header map carrying "api-version" "1". Each request is passed to BaseModel's excutPost or
 * excutGet with the caller's request id, and the okhttp Call is returned. onResponse and onFailure
 * forward the body or exception, with the same id, to the registered listener; that id alone ties
 * a response to its request. bindLogin and saveFlag read the token from SharedUtils when called,
 * so it must already be stored.
 */
package com.lanviren.lanviren.activity.login.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class LoginModel extends BaseModel {
    public LoginModel(Context activity) {
        super(activity);
    }

    //获取认证信息
    public Call getVerifyInfo(int requestid,String cardNo){
        HashMap<String,String> headmap=new HashMap<>();
        headmap.put("api-version", "1");
        HashMap<String,String> map=new HashMap<>();
        // The card number is sent under the key "id".
        map.put("id",cardNo);
        return excutPost(requestid,"http://203.0.113.10:8088/attorney/app/authApi/findAuthInfo.app",map,headmap);
    }

    //获取验证码
    public Call getMessageCode(String phone,int requestid){
        // The only GET here; type is fixed to "login".
        HashMap<String,String> map=new HashMap<>();
        map.put("phone",phone);
        map.put("type","login");
        HashMap<String,String> headmap=new HashMap<>();
        headmap.put("api-version", "1");
        return excutGet(requestid,"http://203.0.113.10:8088/attorney/app/user/member/getMsgCode.app",map,headmap);
    }

    //注册
    public Call Register(HashMap<String,String> map,int requestid){
        // The caller's map is posted unchanged, so it must already hold phone, userType, lon, lat
        // and msgCode.
        HashMap<String,String> headmap=new HashMap<>();
        headmap.put("api-version", "1");
        return excutPost(requestid,"http://203.0.113.10:8088/attorney/app/user/member/login.app",map,headmap);
    }

    //验证手机号
    public Call CheckAccount(int requestid,String phone){
        HashMap<String,String>head=new HashMap<>();
        head.put("api-version","1");
        HashMap<String,String> map=new HashMap<>();
        map.put("phone",phone);
        return excutPost(requestid,"http://203.0.113.10:8088/attorney/app/user/validPhone.app",map,head);
    }

//    第三方登录
    public Call ThridLogin(int requestid,String thridType,String thirdid,String userType){
        HashMap<String,String>head=new HashMap<>();
        head.put("api-version","1");
        HashMap<String,String>map=new HashMap<>();
        // The parameter names differ from the keys sent ("thirdType", "thirdId").
        map.put("thirdType",thridType);
        map.put("thirdId",thirdid);
        map.put("userType",userType);
        return excutPost(requestid,"http://203.0.113.10:8088/attorney/app/user/thirdLogin.app",map,head);
    }

//    第三方账号绑定
    public Call bindThrid(int requestid,HashMap<String,String> map){
        HashMap<String,String>head=new HashMap<>();
        head.put("api-version","1");
        // Posts to the same endpoint as bindLogin, but without a token header.
        return excutPost(requestid,"http://203.0.113.10:8088/attorney/app/user/thirdBind.app",map,head);
    }

//绑定登录
    public Call bindLogin(int requestid,HashMap<String,String>map){
        HashMap<String,String>head=new HashMap<>();
        head.put("api-version","1");
        // If no token has been stored, an empty string is sent.
        head.put("token",(String) SharedUtils.getParam("token",""));
        return excutPost(requestid,"http://203.0.113.10:8088/attorney/app/user/thirdBind.app",map,head);
    }

    //获取授权信息
    public Call ShouQuan(int requestid){
        HashMap<String,String>head=new HashMap<>();
        head.put("api-version","1");
        HashMap<String,String>map=new HashMap<>();
        // The user type is fixed, so no caller input is sent.
        map.put("userType","attorney");
        return excutPost(requestid,"http://203.0.113.10:8088/attorney/app/user/getAuthInfo.app",map,head);
    }


    //保存首次登录的经纬度
    public Call saveFlag(int requestid, String lat, String lon) {
        HashMap<String, String> head = new HashMap();
        head.put("token", (String) SharedUtils.getParam("token", ""));
        head.put("api-version", "1");
        HashMap<String, String> params = new HashMap();
        params.put("lat", lat);
        params.put("lon", lon);
        // Both coordinates are sent as strings built by the caller, for example "0.0" when no fix
        // arrived.
        return excutPost(requestid, "http://203.0.113.10:8088/attorney/app/user/auth/updateFristLoginLonLat.app", params, head);
    }

    @Override
    protected void onResponse(int requestid, String body) {
        // The body goes unparsed to the listener; parsing per request id happens in backData.
        lisener.backData(body,requestid);
    }

    @Override
    protected void onFailure(int requestid, IOException e) {
        lisener.backFail(e,requestid);
    }
}
