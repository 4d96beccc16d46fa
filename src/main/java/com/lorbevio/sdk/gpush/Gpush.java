/*
 * Declares an Android Handler subclass whose constructor and static init method do nothing.
 */
package com.lorbevio.sdk.gpush;

import android.content.Context;
import android.os.Handler;

public class Gpush extends Handler {
    
    public Gpush(){
        
    }
    
    public static void init(Context context){
        
    }
    

}
