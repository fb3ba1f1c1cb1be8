/*
 * Maps request messages to callbacks on the handler's thread: 0 start, 1 finish, 2 success, 3
 * error. Each callback receives the message object, which is the request.
 */
package com.galvizo.net.http;

import android.os.Handler;
import android.os.Message;

public final class MessageHandler extends Handler {
   private CallbackInvoker successCallback;
   private CallbackInvoker errorCallback;
   private CallbackInvoker startCallback;
   private CallbackInvoker finishCallback;

   public final void setSuccessCallback(CallbackInvoker invoker) {
      this.successCallback = invoker;
   }

   public final void setErrorCallback(CallbackInvoker invoker) {
      this.errorCallback = invoker;
   }

   public final void setStartCallback(CallbackInvoker invoker) {
      this.startCallback = invoker;
   }

   /**
    * An unknown code or an unset callback leaves invoker null, and the message is dropped.
    */
   @Override
   public final void handleMessage(Message mmsage) {
      CallbackInvoker invoker = null;
      switch(mmsage.what) {
      case 0:
         invoker = this.startCallback;
         break;
      case 1:
         invoker = this.finishCallback;
         break;
      case 2:
         invoker = this.successCallback;
         break;
      case 3:
         invoker = this.errorCallback;
      }

      if(invoker != null) {
         invoker.invoke(mmsage.obj);
      }

   }
}
