/*
 * Keeps settings for third-party login. Instance setters save the QQ and WeChat app ids, the
 * WeChat secret, the Weibo key and a login template through SPUtils, and static getters read them
 * back by the same key with any Context. Setters use the context captured by the constructor, so a
 * Constant must be built before any setter runs. getinit separately starts VK token tracking and
 * initialises the VK SDK.
 */
package com.jaldedex.jlsdk;

import android.content.Context;
import android.content.Intent;

import com.jaldedex.jlsdk.utils.SPUtils;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKSdk;

import java.io.Serializable;

public class Constant implements Serializable {
    public static  String LOGINBINDING;

    /**
     * Static, so each new Constant replaces the context used by the setters of every instance.
     */
    private static Context mContext;

    public Constant(Context context){
        mContext=context;
    }

    /**
     * Starts a VK token listener before initialising the VK SDK with payments. When the token
     * becomes null, the user is sent to JLMainActivity. NEW_TASK lets the start work from a
     * non-Activity context, and CLEAR_TOP closes activities above an existing JLMainActivity.
     */
    public static void getinit(final Context context){
        VKAccessTokenTracker vkAccessTokenTracker = new VKAccessTokenTracker() {
            @Override
            public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
                if (newToken == null) {
                    Intent intent = new Intent(context, JLMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        };
        vkAccessTokenTracker.startTracking();
        VKSdk.initialize(context).withPayments();
    }

    private static final long serialVersionUID = 1L;
    public static String Idstr;
    /**
     * Each getter reads the exact key its setter writes. Some keys begin in lower case (qQ_,
     * wEIXIN_APP_SECRET, wEIBO_), so renaming a key means changing both methods of the pair.
     */
    public static  String getQQ_APP_ID(Context context) {
        return SPUtils.getAll(context).get("qQ_APP_ID").toString();
    }

    public void setQQ_APP_ID(String qQ_APP_ID) {
        SPUtils.put(mContext, "qQ_APP_ID", qQ_APP_ID);
    }

    /**
     * 微信平台申请的app id
     */
    public static  String getWEIXIN_APP_ID(Context context) {
        return SPUtils.getAll(context).get("WEIXIN_APP_ID").toString();
    }

    public void setWEIXIN_APP_ID(String WEIXIN_APP_ID) {
        SPUtils.put(mContext, "WEIXIN_APP_ID", WEIXIN_APP_ID);
    }

    /**
     * 微信平台申请的app密匙
     */
    public static  String getWEIXIN_APP_SECRET(Context context) {
        return SPUtils.getAll(context).get("wEIXIN_APP_SECRET").toString();
    }

    public void setWEIXIN_APP_SECRET(String WEIXIN_APP_SECRET) {
        SPUtils.put(mContext, "wEIXIN_APP_SECRET", WEIXIN_APP_SECRET);
    }

    /**
     * 微博平台申请的app key
     */
    public static  String getWEIBO_APP_KEY(Context context) {
        return SPUtils.getAll(context).get("wEIBO_APP_KEY").toString();
    }

    public void setWEIBO_APP_KEY(String WEIBO_APP_KEY) {
        SPUtils.put(mContext, "wEIBO_APP_KEY", WEIBO_APP_KEY);
    }

    /**
     * 应用回调页
     */
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * 授权范围
     */
    public static final String SCOPE =
            "email,"
                    + "direct_messages_read," + "direct_messages_write,"
                    + "friendships_groups_read," + "friendships_groups_write,"
                    + "statuses_to_me_read," + "follow_app_official_microblog,"
                    + "invitation_write";

    /**
     * 第三方登录模板
     */
    public static  String getThirdpartymodel(Context context) {
        return SPUtils.getAll(context).get("Thirdpartymodel").toString();
    }

    public void setThirdpartymodel(String Thirdpartymodel) {
        SPUtils.put(mContext, "Thirdpartymodel", Thirdpartymodel);
    }


}
