/*
 * Calls a named one-argument method by reflection on a weakly held target, so a registered
 * callback does not keep its target alive. After each attempt on a live target, an HttpRequest
 * argument has its fromCache flag cleared.
 */
package com.galvizo.net.http;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public final class CallbackInvoker {
   private WeakReference target;
   private String methodName;

   public CallbackInvoker(Object targetObject, String method) {
      this.target = new WeakReference(targetObject);
      this.methodName = method;
   }

   /**
    * Looks for a method declared on cls whose single parameter type is exactly the argument's
    * runtime class. It moves to the superclass when no such method exists, and private methods
    * also match.
    */
   private Method findMethod(Class cls, Object args_in) {
      Method m = null;

      try {
         m = cls.getDeclaredMethod(this.methodName, new Class[]{args_in.getClass()});
         if(m != null) {
           return m;
         }
      } catch (SecurityException e) {
         m = this.findMethod(cls.getSuperclass(), args_in);
      } catch (NoSuchMethodException e) {
         m = this.findMethod(cls.getSuperclass(), args_in);
      } finally {
         if(m == null) {
            m = this.findMethod(cls.getSuperclass(), args_in);
         }

      }

      return m;
   }

   public final void invoke(Object arg) {
      Object t = this.target.get();
      if(t != null) {
         Class cls = t.getClass();

         try {
            Method method = this.findMethod(cls, arg);
            method.setAccessible(true);
            method.invoke(t, new Object[]{arg});
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if(arg instanceof HttpRequest) {
               ((HttpRequest)arg).resetFromCache();
            }
         }
      }

   }
}
