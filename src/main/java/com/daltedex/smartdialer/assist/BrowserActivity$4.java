package com.daltedex.smartdialer.assist;

import android.view.View;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class BrowserActivity$4 implements View.OnClickListener {
   final BrowserActivity activity;
   private static JoinPoint.StaticPart ajc$tjp_0;

   static {
      ajc$preClinit();
   }

   BrowserActivity$4(BrowserActivity activity) {
      this.activity = activity;
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("BrowserActivity.java", BrowserActivity$4.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.assist.BrowserActivity$4", "android.view.View", "v", "", "void"), 186);
   }

   // Retries loading the target url after an error
   static final void onClick_aroundBody0(BrowserActivity$4 listener, View view, JoinPoint joinPoint) {
      listener.activity.mWebError.setVisibility(View.GONE);
      if(listener.activity.mTargetUrl != null) {
         listener.activity.mWebView.loadUrl(listener.activity.mTargetUrl);
      }

      listener.activity.mError = false;
      listener.activity.mReload = true;
   }

   @Override
   public void onClick(View view) {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
      com.cloud.autotrack.tracer.aspect.ClickTraceAspect tracer = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
      Object[] args = new Object[]{this, view, joinPoint};
      tracer.traceClick((new BrowserActivity$4$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
   }
}
