/*
 * Scrolls a root view up while the soft keyboard would cover a chosen view, using a global-layout
 * listener on the root's ViewTreeObserver. Each layout compares the visible window frame with
 * BaseApplication.screenHeight: it scrolls by the overlap, or back to 0 once the keyboard is gone.
 * The listener detaches itself once the view fits unscrolled, and unRegist detaches and clears the
 * one stored registration.
 */
package com.telverex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.telverex.app.base.BaseApplication;

/**
 * 软键盘弹出时，整个布局整体向上移动
 */
public class MoveLayoutUtils {
   /**
    * Shared with unRegist; a second registration replaces these references, and unRegist removes
    * only the listener they point to.
    */
   static ViewTreeObserver mTreeObserver;
   static ViewTreeObserver.OnGlobalLayoutListener mListener;
   private static View mRoot;

   /**
    * 当输入法弹出框覆盖到按钮时，软件自动上移页面让按钮显示出来
    *
    * @param root 最外层的Layout
    * @param button 要显示出来的控件
    */
   public static void buttonBeyondKeyboardLayout(final View root, final View button, final Context context) {

      mListener = new ViewTreeObserver.OnGlobalLayoutListener() {

         private int mButtonHeight;
         @Override
         public void onGlobalLayout() {
            Log.e("测试","-------统计测量------");
            Log.d(context.getClass().getSimpleName(), "BaseApplication.screenHeight:" + BaseApplication.screenHeight);
            // context must be an Activity, since it is cast to reach the window's decor view.
            Rect r = new Rect();
            //获取窗口可见区域
            ((Activity) context).getWindow().getDecorView()
                  .getWindowVisibleDisplayFrame(r);
            //判断是否弹出输入法
            if (BaseApplication.screenHeight - r.bottom > 100) {
               //外部元素的坐标计算
               int[] location = new int[2];
               //获取view在窗体的绝对位置
               button.getLocationInWindow(location);
               // bwp is the button's bottom edge in window coordinates.
               int bwp = location[1] + button.getHeight();
               // Once the button is already above the keyboard without any scroll, the listener
               // removes itself, so later layouts no longer reset the scroll to 0.
               if(r.bottom > bwp){
                  //输入法未遮挡
                  if (root.getScrollY() != 0) {
                     return;
                  }
                  if (mListener != null && mTreeObserver.isAlive()) {
                     //必须判断是否存活
                     mTreeObserver.removeOnGlobalLayoutListener(this);
                  }
                  // With mListener null, a later unRegist skips removal.
                  mListener = null;
               }else{
                  // Adds a 20 px margin: visible bottom 1100 and bwp 1150 scroll by 1150 - 1100 +
                  // 20 = 70.
                  mButtonHeight = bwp - r.bottom + 20;
                  Log.e("软键盘","onGlobalLayout:   = " + mButtonHeight);
                  //滑动，布局上移
                  root.scrollTo(0, mButtonHeight);
               }

            } else {
               //布局还原
               root.scrollTo(0, 0);

            }

         }
      };

      mRoot = root;
      mTreeObserver = root.getViewTreeObserver();
      mTreeObserver.addOnGlobalLayoutListener(mListener);

   }


   public static void unRegist() {
      if (mTreeObserver != null && mListener != null) {
         // A dead observer cannot remove listeners, so a fresh one is taken from the stored root.
         if (!mTreeObserver.isAlive() && mRoot != null) {
            mTreeObserver = mRoot.getViewTreeObserver();
         }
         if (mTreeObserver.isAlive()) {
            mTreeObserver.removeOnGlobalLayoutListener(mListener);
         }
      }

      // Cleared in every case so the static fields stop holding the views and listener.
      mTreeObserver = null;
      mListener = null;
      mRoot = null;
   }

}
