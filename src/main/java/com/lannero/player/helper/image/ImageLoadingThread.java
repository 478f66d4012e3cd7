/*
 * Fetches the bytes for a URL through Util.getHtmlByteArray on its own thread. It then posts them
 * to the given handler as the object of a plain message.
 */
package com.lannero.player.helper.image;

import android.os.Handler;
import android.os.Message;

import com.lannero.player.ui.share.Util;

public class ImageLoadingThread extends Thread{  
    private Handler handler;
    private String url;
    public ImageLoadingThread(Handler imageLoadingHanler, String imageUrl) {  
     handler = imageLoadingHanler;
     url = imageUrl;
    }  
      
    @Override  
    public void run() {     
     byte[] result = Util.getHtmlByteArray(url);
     Message msg = new Message();
     // The result goes on unchanged, so the receiver must handle whatever getHtmlByteArray
     // returns, null included.
     msg.obj = result;
     handler.sendMessage(msg);

    }  
}
