/*
 * Shows centered toasts through one shared Toast instance, gated by the LOG_LEVEL constant. With
 * level 3, shortShow and longShow show nothing (3 < 3 is false), and only alwaysShortShow displays
 * (3 < 4).
 */
package com.quamevo.zcsdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Created with the first caller's context and duration; later calls only replace its text. As
     * a result, longShow reuses LENGTH_SHORT if shortShow created the toast first.
     */
    private static Toast toast = null;
    /** 日志输入等级：3-d,4-error */
    private static int level = Config.LOG_LEVEL;
    public static void shortShow(Context context,String content){
        if(level < 3){
            if(toast == null){
                toast = Toast.makeText(context,content,Toast.LENGTH_SHORT);
            }else{
                toast.setText(content);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    public static void alwaysShortShow(Context context,String content){
        if(level < 4){
            if(toast == null){
                toast = Toast.makeText(context,content,Toast.LENGTH_SHORT);
            }else{
                toast.setText(content);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    public static void longShow(Context context,String content){
        if(level < 3){
            if(toast == null){
                toast = Toast.makeText(context,content,Toast.LENGTH_LONG);
            }else{
                toast.setText(content);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
