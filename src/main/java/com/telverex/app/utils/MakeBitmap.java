/*
 * Turns a picked photo path into a saved JPEG. The photo goes through ImageUtil's scaling and
 * thumbnail calls and is decoded. bitmapPath then stamps network time, address, task name and
 * coordinates (degrees and minutes) along the bottom edge before saving it as W_IMG<millis>.jpg,
 * while bitmapPathNormal saves the decoded image unchanged. The static netTime is filled by a
 * worker thread that bitmapPath joins before drawing, and the TextPaint helpers size the text
 * backgrounds.
 */
package com.telverex.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telverex.R;
import com.telverex.app.uikit.common.util.file.AttachmentStore;
import com.telverex.app.uikit.common.util.media.BitmapDecoder;
import com.telverex.app.uikit.common.util.media.ImageUtil;
import com.telverex.app.utils.imageUtil.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 合成水印图片
 */
public class MakeBitmap {
   private Context context;
   private static ArrayList<String> stringArrayList;
   private static String netTime="";

   /**
    * Returns "" when bs is empty or the scaled file is null. It returns the scaled file's path
    * when decoding gives null, memory runs out or saving throws IOException, and otherwise
    * whatever ImageUtils.saveEditFile returns.
    */
   public static String bitmapPath(Context context, String releteTaskName,
                                   String bs, String locationAddress, double mLat, double mLon) {
      // Cleared so a time from an earlier call is not stamped if the join below is interrupted
      // first.
      netTime="";
      //在子线程而非主线程中执行该操作
      Thread getNetTimeThread = new Thread() {
         @Override
         public void run() {
            netTime = ToolUtils.getNetTime();
            Log.d("MakeBitmap", "MakeBitmap请求开始" + netTime);
         }
      };
      // join keeps the caller waiting for getNetTime and makes the thread's write to netTime
      // visible here; an interrupt only prints a trace and drawing goes on.
      getNetTimeThread.start();
      try {
         //main线程等待getNetTimeThread线程执行完成
         getNetTimeThread.join();
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      Log.d("MakeBitmap", "MakeBitmap请求结束" + netTime);

      // The sign is dropped: 39.9042 gives "39°" and "54′", and -116.4074 gives "116°" and "24′".
      String dmsLat = getDegrees(mLat);
      String dmsLatP = getPoint(mLat);
      String dmsLon = getDegrees(mLon);
      String dmsLonP = getPoint(mLon);

      if (TextUtils.isEmpty(bs)) {
         Toast.makeText(context, R.string.picker_image_error, Toast.LENGTH_LONG).show();
         return "";
      }

      File file = new File(bs);
      File f = ImageUtil.getScaledImageFileWithMD5(file, "image/jpeg");

      // bs goes to AttachmentStore.delete before f is checked for null, so callers should not rely
      // on the file at bs after this call.
      AttachmentStore.delete(bs);
      Log.d("MakeBitmap", "MakeBitmap开始处理");
      if (f == null) {
         Toast.makeText(context, R.string.picker_image_error, Toast.LENGTH_LONG).show();
         return "";
      }
      String name = f.getAbsolutePath();
      Bitmap bmp = null;
      ImageUtil.makeThumbnail(context, f);
      String thumbPath = f.getAbsolutePath();
      file = new File(thumbPath);
      try {
         // A null decode skips all drawing and leaves name as the scaled file path; an
         // OutOfMemoryError in this block becomes a Toast.
         bmp = BitmapDecoder.decodeSampledForDisplay(file.getAbsolutePath());
         String waterMarkPath = "W_IMG" + System.currentTimeMillis() + ".jpg";
         if (bmp != null) {
            // Holds only the right-hand lines so the right background fits the widest of them.
            stringArrayList = new ArrayList<>();
            stringArrayList.add(netTime);
            if (!TextUtils.isEmpty(locationAddress)) {
               stringArrayList.add(locationAddress);
            }
            if (!TextUtils.isEmpty(releteTaskName)) {
               stringArrayList.add(releteTaskName);
            }
            int offsetRight = getRightLongerTextText(stringArrayList, context.getResources().getDimensionPixelOffset(R.dimen.sp_5));
            // The coordinate line, e.g. "北纬：39°54′  东经：116°24′"; its width sizes the left
            // background.
            String offSetBottomLeft = "北纬：" + dmsLat + dmsLatP + "  东经：" + dmsLon + dmsLonP;
            int offsetBottomLeft = getWidth(offSetBottomLeft, context.getResources().getDimensionPixelOffset(R.dimen.sp_5));
            // Backgrounds are laid down before any text, each drawBG result feeding the next call;
            // this box's arguments grow with offsetRight, so it tracks the widest right-hand line.
            Bitmap rightBottomBg = WaterMarkUtil.drawBG(context,bmp,
                  bmp.getWidth() - offsetRight-context.getResources().getDimensionPixelSize(R.dimen.dp_5)-
                          context.getResources().getDimensionPixelSize(R.dimen.dp_3),bmp.getHeight() - context.getResources().getDimensionPixelSize(R.dimen.dp_20),
                    offsetRight+context.getResources().getDimensionPixelSize(R.dimen.dp_6),context.getResources().getDimensionPixelSize(R.dimen.dp_20));
            // Drawn onto the previous result, with a width of offsetBottomLeft plus dp_6 and a
            // height argument of dp_9, one line for the coordinates.
            Bitmap leftBottomBg = WaterMarkUtil.drawBG(context,rightBottomBg, context.getResources().getDimensionPixelSize(R.dimen.dp_5)-context.getResources().getDimensionPixelSize(R.dimen.dp_3), rightBottomBg.getHeight() - context.getResources().getDimensionPixelSize(R.dimen.dp_9), offsetBottomLeft+context.getResources().getDimensionPixelSize(R.dimen.dp_6),
                    context.getResources().getDimensionPixelSize(R.dimen.dp_9));
            // Text is drawn in opaque black at sp_5, each call taking the previous bitmap; the
            // right-hand lines differ only in their last argument: dp_8 for time, dp_14 for
            // address, dp_20 for task name.
            Bitmap waterMarkRigthImage = WaterMarkUtil.drawTextToRightBottom(context,leftBottomBg, netTime, context.getResources().getDimensionPixelOffset(R.dimen.sp_5), 0xff000000, context.getResources().getDimensionPixelSize(R.dimen.dp_5), context.getResources().getDimensionPixelSize(R.dimen.dp_8));
            Bitmap waterMarkLeftImage = WaterMarkUtil.drawTextToLeftBottom(context,waterMarkRigthImage, offSetBottomLeft, context.getResources().getDimensionPixelOffset(R.dimen.sp_5), context.getResources().getDimensionPixelSize(R.dimen.dp_5), 0xff000000, context.getResources().getDimensionPixelSize(R.dimen.dp_3));
            if (!TextUtils.isEmpty(locationAddress)) {
               waterMarkLeftImage = WaterMarkUtil.drawTextToRightBottom(context,waterMarkLeftImage, locationAddress, context.getResources().getDimensionPixelOffset(R.dimen.sp_5), 0xff000000, context.getResources().getDimensionPixelSize(R.dimen.dp_5), context.getResources().getDimensionPixelSize(R.dimen.dp_14));
            }
            Bitmap ressultWaterMarkImage;
            if (!TextUtils.isEmpty(releteTaskName)) {
               ressultWaterMarkImage = WaterMarkUtil.drawTextToRightBottom(context,waterMarkLeftImage, releteTaskName, context.getResources().getDimensionPixelOffset(R.dimen.sp_5), 0xff000000, context.getResources().getDimensionPixelSize(R.dimen.dp_5), context.getResources().getDimensionPixelSize(R.dimen.dp_20));
            } else {
               ressultWaterMarkImage = waterMarkLeftImage;
            }
            try {
               // name is replaced only when saveEditFile does not throw.
               AttachmentStore.delete(bs);
               name = ImageUtils.saveEditFile(context, ressultWaterMarkImage, waterMarkPath);
            } catch (IOException e) {
               e.printStackTrace();
            }
         } else {
            Toast.makeText(context, R.string.image_show_error, Toast.LENGTH_LONG).show();
         }
      } catch (OutOfMemoryError e) {
         Toast.makeText(context, R.string.memory_out, Toast.LENGTH_LONG).show();

      }
      return name;
   }

   /**
    * @param context
    * @param releteTaskName 与任务或对象有关
    * @param bs
    * @param releteTaskType 类型
    * @param mLat
    * @param mLon
    * @return
    */
   public static String bitmapPathNormal(Context context, String releteTaskName, String bs, String releteTaskType, double mLat, double mLon) {
      String dmsLat = getDegrees(mLat);
      String dmsLatP = getPoint(mLat);
      String dmsLon = getDegrees(mLon);
      String dmsLonP = getPoint(mLon);
      if (TextUtils.isEmpty(bs)) {
         Toast.makeText(context, R.string.picker_image_error, Toast.LENGTH_LONG).show();
         return "";
      }
      File file = new File(bs);
      File f = ImageUtil.getScaledImageFileWithMD5(file, "image/jpeg");
      AttachmentStore.delete(bs);
      if (f == null) {
         Toast.makeText(context, R.string.picker_image_error, Toast.LENGTH_LONG).show();
         return "";
      }
      String name = f.getAbsolutePath();
      Bitmap bmp = null;
      ImageUtil.makeThumbnail(context, f);
      String thumbPath = f.getAbsolutePath();
      file = new File(thumbPath);
      try {
         bmp = BitmapDecoder.decodeSampledForDisplay(file.getAbsolutePath());
         String waterMarkPath = "W_IMG" + System.currentTimeMillis() + ".jpg";
         if (bmp != null) {
            try {
               AttachmentStore.delete(bs);
               name = ImageUtils.saveEditFile(context, bmp, waterMarkPath);
            } catch (IOException e) {
               e.printStackTrace();
            }
         } else {
            Toast.makeText(context, R.string.image_show_error, Toast.LENGTH_LONG).show();
         }
      } catch (OutOfMemoryError e) {
         Toast.makeText(context, R.string.memory_out, Toast.LENGTH_LONG).show();

      }
      return name;
   }

   /**
    * Returns bounds.right, the extent from the drawing origin to the right edge of the inked
    * glyphs, which can differ slightly from measureText's advance width.
    */
   private static int getWidth(String text, int size) {
      TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
      paint.setTextSize(size);
      Rect bounds = new Rect();
      paint.getTextBounds(text, 0, text.length(), bounds);
      paint.setDither(true);
      paint.setFilterBitmap(true);
      return bounds.right;
   }

   /**
    * Largest getWidth over the list, 0 when it is empty.
    */
   private static int getRightLongerTextText(ArrayList<String> strings, int size) {
      int length = 0;
      for (int i = 0; i < strings.size(); i++) {
         int width = getWidth(strings.get(i), size);
         length = Math.max(length, width);
      }
      return length;
   }

   /**
    * -23.75 gives "23°".
    */
   private static String getDegrees(double gpsTmd) {
      gpsTmd = Math.abs(gpsTmd);//转换为正数
      Double dc = Math.floor(gpsTmd);//向下取整
      int c = dc.intValue();//转换为整数
      String str = c + "°";
      return str;
   }

   /**
    * The decimal string goes into BigDecimal and the integer part is subtracted. The remainder
    * becomes a float, is multiplied by 60 and floored: 23.75 gives 0.75 * 60 = 45, so "45′", and
    * seconds are dropped.
    */
   private static String getPoint(double gpsTmd) {
      gpsTmd = Math.abs(gpsTmd);//转换为正数
      String str = Double.toString(gpsTmd);
      BigDecimal num = new BigDecimal(str);
      //不带小数位
      String strInt = Integer.toString((int) gpsTmd);
      BigDecimal numInger = new BigDecimal(strInt);
      //分
      Double v = num.subtract(numInger).floatValue() * 60.0;
      v = Math.floor(v);
      String fen = String.valueOf(v.intValue());
      return fen + "′";
   }

}
