package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentUtil;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class BrowserActivity$5 implements View.OnClickListener {
   final BrowserActivity activity;
   private static JoinPoint.StaticPart ajc$tjp_0;

   static {
      ajc$preClinit();
   }

   BrowserActivity$5(BrowserActivity activity) {
      this.activity = activity;
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("BrowserActivity.java", BrowserActivity$5.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.assist.BrowserActivity$5", "android.view.View", "v", "", "void"), 197);
   }

   // Opens the system settings screen if one is available
   static final void onClick_aroundBody0(BrowserActivity$5 listener, View view, JoinPoint joinPoint) {
      Intent intent = new Intent("android.settings.SETTINGS");
      if(IntentUtil.hasActivityResolver(intent)) {
         listener.activity.startActivity(intent);
      }

   }

   @Override
   public void onClick(View view) {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
      com.cloud.autotrack.tracer.aspect.ClickTraceAspect tracer = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
      Object[] args = new Object[]{this, view, joinPoint};
      tracer.traceClick((new BrowserActivity$5$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
   }
}
