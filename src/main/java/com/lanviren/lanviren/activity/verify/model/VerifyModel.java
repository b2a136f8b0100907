/*
 * Builds the requests for the verification screen. Each method puts an api-version header of 1 and
 * its own parameters into maps, then returns the Call from excutPost or excutGet, tagged with the
 * caller's requestCode. Replies that reach onResponse or onFailure go to lisener with that same
 * requestCode, so one listener can tell which request has finished.
 */
package com.lanviren.lanviren.activity.verify.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class VerifyModel extends BaseModel {


    public VerifyModel(Context context) {
        super(context);
    }

    /**
     * 获取认证信息
     */
    public Call getVerifyInfo(int requestCode, String memberId){
        HashMap<String,String> header=new HashMap<>();
        header.put("api-version","1");
        HashMap<String,String> mapT=new HashMap<String, String >();
        mapT.put("id",memberId);
        return  excutPost(requestCode,"http://203.0.113.1:8088/attorney/app/authApi/findAuthInfo.app",mapT,header);
    }

    /**
     * 查询系统参数
     */
    public Call getSystemValue(int requestCode,String type,String codeKey){
        HashMap<String,String> header=new HashMap<>();
        header.put("api-version","1");
        HashMap<String,String> mapT=new HashMap<String, String >();
        mapT.put("type",type);
        mapT.put("codeKey",codeKey);
        return  excutPost(requestCode,"http://203.0.113.1:8088/attorney/app/codeApi/findCode.app",mapT,header);
    }

    /**
     * 获取手机验证码
     */
    public Call getMessageCode(int requestCode,String phone){
        HashMap<String,String> header=new HashMap<>();
        header.put("api-version","1");
        HashMap<String,String> mapT=new HashMap<String, String >();
        mapT.put("phone",phone);
        // The type is fixed to auth here, and unlike the other requests this one goes through
        // excutGet.
        mapT.put("type","auth");
        return  excutGet(requestCode,"http://203.0.113.1:8088/attorney/app/user/member/getMsgCode.app",mapT,header);
    }

    /**
     * 保存认证信息
     */
    public Call saveVerifyInfo(int requestCode,HashMap<String,String> map){
        HashMap<String,String> header=new HashMap<>();
        header.put("api-version","1");
        // The caller's map goes out as the parameters unchanged, so the caller supplies every
        // field and no keys are added here.
        return  excutPost(requestCode,"http://203.0.113.1:8088/attorney/app/authApi/saveAuth.app",map,header);
    }

    /**
     * 验证执照号
     */
    public Call getZhiZhao(int requestCode,String zhi){
        HashMap<String,String> header=new HashMap<>();
        header.put("api-version","1");
        HashMap<String,String> mapT=new HashMap<String, String >();
        mapT.put("certificateNum",zhi);
        return  excutPost(requestCode,"http://203.0.113.1:8088/attorney/app/authApi/validCertificateNum.app",mapT,header);
    }

    /**
     * 验证执业证号
     */
    public Call getZhiYe(int requestCode, String zhi){
        HashMap<String,String> header=new HashMap<>();
        header.put("api-version","1");
        HashMap<String,String> mapT=new HashMap<String, String >();
        mapT.put("workNum",zhi);
        return  excutPost(requestCode,"http://203.0.113.1:8088/attorney/app/authApi/validWorkNum.app",mapT,header);
    }

    @Override
    protected void onResponse(int requestCode, String responseBody) {
        // lisener is called directly, so it must be set before any reply arrives; the requestCode
        // passed back is the one given to the request method.
        lisener.backData(responseBody,requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException exception) {
        // Failures reach the listener through backFail with the same requestCode, so it can end
        // loading or report an error for the matching request.
        lisener.backFail(exception,requestCode);
    }
}
