/*
 * Lazy singleton that shows toasts. getInstance refreshes the static application context on every
 * call, so the overloads without a Context rely on getInstance having run after AppContext is
 * ready. The overloads that take a Context use the caller's context instead, and showToast does
 * nothing when that context is null.
 */
package com.lannero.player.helper;

import android.content.Context;
import android.widget.Toast;

import com.lannero.player.AppContext;

/**
 * 用于Toast单例模式
 */
public class ToastHelper {
    private static AppContext appContext;
    private static ToastHelper helper;

    public static ToastHelper getInstance( ){
        if(helper == null){
            helper = new ToastHelper();
        }
        appContext = AppContext.getMyContext();
        return helper;
    }

    public void showShortToast(String msg){
        Toast.makeText(appContext,msg,Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(int msgId){
       // Throws Resources.NotFoundException if msgId is not a string resource.
       String msg = appContext.getResources().getString(msgId);
        Toast.makeText(appContext,msg,Toast.LENGTH_SHORT).show();
    }


    public void showShortToast(Context context,String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg){
        Toast.makeText(appContext,msg,Toast.LENGTH_LONG).show();
    }

    public void showToast(Context context, int stringId) {
        if (context != null) {
            Toast.makeText(context, context.getResources().getString(stringId), Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
