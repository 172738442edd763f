/*
 * Stateless static helpers for an Android app. They parse XML, look up drawable IDs, turn color
 * and percent text into values, and convert between dp and px. They also scale, pad and crop
 * bitmaps, copy an asset to a folder, and format or compare dates. Date text is written as
 * "yyyy-MM-dd HH:mm:ss" by convertDateToString and by CurrentTimeStr(true), and computeData reads
 * that same layout back. zoomImage type 6 calls type 5, which calls type 4, so changing one
 * scaling mode changes the modes built on it.
 */
package sct.ht.common.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 *
 * 工具类
 */
public class Util {
    /** 获取xml文档对象
     * @param is
     */
    public static Document loadXml(InputStream is) {
        // Returns null when the builder cannot be made or parsing fails. Closing the stream is
        // left to the caller.
        Document document = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 禁止解析外部实体（部分解析器不支持这些特性）
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            document = db.parse(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return document;
    }

    /**
     * 从资源中获取指定图片名字的图片id
     * 
     * @param pack
     * @param name
     */
    public static int GetImageResIDInResources(Context pack, String name) {
        int i = 0;
        ApplicationInfo info = pack.getApplicationInfo();
        try {
            // getIdentifier gives 0 when no drawable has that name, so 0 means "not found" to
            // callers.
            i = pack.getResources().getIdentifier(name, "drawable",
                    info.packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }


    /**
     * 将由颜色字符串 #ffffff 转换成 Color整数
     * @param color
     */
    public static int ConvertColorToInt(String color){
        // Six hex digits give an opaque RGB color. Eight are read as AARRGGBB with alpha first, so
        // "#80ff0000" is red at alpha 128. Any other length yields Color.TRANSPARENT, and non-hex
        // digits throw NumberFormatException.
        String StrColor = color.replace("#","");
        int result = Color.TRANSPARENT;
        int length = StrColor.length();
        if (length == 6){
            result = Color.rgb(Integer.valueOf(StrColor.substring(0, 2),16).intValue(),Integer.valueOf(StrColor.substring(2, 4),16).intValue(),Integer.valueOf(StrColor.substring(4, 6),16).intValue());
        }else if(length == 8){
            result = Color.argb(Integer.valueOf(StrColor.substring(0, 2),16).intValue(),Integer.valueOf(StrColor.substring(2, 4),16).intValue(),Integer.valueOf(StrColor.substring(4, 6),16).intValue(),Integer.valueOf(StrColor.substring(6, 8),16).intValue());
        }
        return result;
    }


    /**
     *
     * @param str 包含了 几行和List列表 strList ，第一个"," 号是 前半部分 : 几行 ，后半部分是 列表
     * @return 第一个参数是行数,第二个参数是列表集合
     */
    public static String[] getRowCountAndListStr(String str){
        String[] result = new String[2];
        // Splits at the first comma, so "03,a,b" gives ["3", "a,b"]; Integer.valueOf strips the
        // leading zero. Text with no comma makes indexOf return -1, and substring then throws.
        int index = str.indexOf(",");
        result[0] = ""+Integer.valueOf(str.substring(0,index));
        result[1] = str.substring(index+1);
        return result;
    }

    /** 创建缩略图方法。
     * @param bitmap
     * @param mContext
     */
    public static Bitmap createBitmapThumbnail(Bitmap bitmap,Context mContext) {
        //单帧缩略图宽
        int width = 340;
        //单帧缩略图高
        int height = 205;
        // The result is always 340x205. The source is drawn unscaled at the top-left corner over a
        // black fill, so any larger part of it is clipped.
        Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas();
        canvas.setBitmap(thumbnail);
        Paint paint_draw =new Paint();
        paint_draw.setColor(Color.BLACK);
        paint_draw.setStyle(Paint.Style.FILL);
        canvas.drawRect(0,0,437,210, paint_draw);
        canvas.drawBitmap(bitmap, 0, 0,paint_draw);
        return thumbnail;
    }


    //移动asset文件下的文件到SD卡中
    public static void copyFileToSdcard(Context mContext, String dbName, String path )
    {
        // mkdir creates only the last folder level. path is joined to dbName with no separator
        // added, so it must already end in one. An existing file of that name is overwritten.
        File file =new File(path);//创建文件夹对象
        if(!file.exists())file.mkdir(); //不存在则创建
        AssetManager asset_manager=mContext.getAssets();//建立asset文件管理器对象
        try {
            byte[] mbyte=new byte[1024];//建立字节数组，保存读写的读取内容
            File dbFile=new File(path+dbName);//创建保存文件对象
            FileOutputStream fos=new FileOutputStream(dbFile);//打开需要写入的文件，这里是建的新文件
            InputStream is=asset_manager.open(dbName);//打开需要读取的asset文件
            int temp_int=0;//每次读取的字节数
            while (true) {
                temp_int=is.read(mbyte);//读取内容到mbyte中
                if(temp_int==-1)break;//-1表示已经读取结束了
                fos.write(mbyte,0,temp_int);//将mbyte中的内容写入文件
            }
            fos.flush();//刷新设置内容
            is.close();//关闭输入流
            fos.close();//关闭操作的文件
        } catch (Exception e) {
            // Any I/O failure, including a missing asset, is rethrown unchecked.
            throw new RuntimeException(e);
        }

    }


    /**
     * Builds the local date as "yyyy-MM-dd", adding " HH:mm:ss" when isLong is true. The Date
     * getters count years from 1900 and months from 0, hence the +1900 and +1, and each field
     * below 10 gets a leading zero.
     */
    public static String CurrentTimeStr(boolean isLong) {
        Date nowTime = new Date();
        String result = "" + (nowTime.getYear() + 1900) + "-"
                + ((nowTime.getMonth() + 1 < 10) ? "0"
                + (nowTime.getMonth() + 1)
                : (nowTime.getMonth() + 1))
                + "-"
                + ((nowTime.getDate()<10)?"0"+nowTime.getDate():nowTime.getDate());
        if (isLong)
            result += " "
                    + ((nowTime.getHours()<10)?"0"+nowTime.getHours():nowTime.getHours())
                    + ":"
                    + ((nowTime.getMinutes()<10)?"0"+nowTime.getMinutes():nowTime.getMinutes())
                    + ":"
                    + ((nowTime.getSeconds()<10)?"0"+nowTime.getSeconds():nowTime.getSeconds());
        return result;
    }

    public static String computeData(String data) {
        String bj = "";

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date time1 = new Date();
            Date time2 = df.parse(data);
            // The absolute difference is used, so times in the future are measured the same way.
            long l = Math.abs(time1.getTime() - time2.getTime());

            // Only the largest nonzero unit is reported, with lower units dropped. For 1 day 3
            // hours the result is "1 天", and 90 minutes gives "1 小时". Under one minute the result
            // falls through to "1 分钟". Text that does not parse leaves the result as "".
            long day = l / (24 * 60 * 60 * 1000);
            long hour = (l / (60 * 60 * 1000) - day * 24);

            long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
            if (day > 0) {
                bj = "" + day + " 天";
            } else if (hour > 0) {
                bj = "" + hour + " 小时";
            } else if (min > 0) {
                bj = "" + min + " 分钟";
            } else {
                bj = "1 分钟";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bj;
    }

    public static String returnPercent(double fen) {
        // 百分比格式，后面不足2位的用0补齐
        DecimalFormat df1 = new DecimalFormat("##.00%");

        // The % pattern multiplies by 100 first, so 0.05 gives "5.00%". Because the pattern has no
        // required integer digit, 0.005 gives ".50%", which the next step turns into "0.50%".
        String baifenbi = df1.format(fen);
        if (baifenbi.indexOf(".") == 0) {
            baifenbi = "0" + baifenbi;
        }
        return baifenbi;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The +0.5 then truncation rounds positive results to the nearest pixel. At density 1.5,
        // 3dp is 4.5 + 0.5 = 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float dip2px2Float(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 is added but nothing is truncated, so the result is half a pixel above the exact
        // product.
        return (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way as dip2px: 5px at density 1.5 is 3.33 + 0.5, cut to 3dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 动态缩放图片
     *
     * @param context
     * @param bitmap
     * @param w
     * @param h
     * @param type
     *            1为按照宽度缩放 2为按照高度缩放 3为宽高都缩放 4为等比缩放 5白边 6等比例剪切
     */
    public static Bitmap zoomImage(Context context, Bitmap bitmap, int w, int h,
                                   int type) {
        Bitmap newBitmap = bitmap;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // A type outside 1 to 6 returns the input bitmap unchanged. Types 1 and 2 keep the aspect
        // ratio and fit one side. Type 3 stretches to exactly w by h.
        if (type == 1) {
            float f = ((float) w) / width;
            newBitmap = matrix(bitmap, f, f);
        } else if (type == 2) {
            float f = ((float) h) / height;
            newBitmap = matrix(bitmap, f, f);
        } else if (type == 3) {
            float wf = ((float) w) / width;
            float hf = ((float) h) / height;
            newBitmap = matrix(bitmap, wf, hf);
        } else if (type == 4) {
            float f = 1;
            // If either side is too large, f drops in 0.01 steps until both sides fit. Otherwise,
            // if either side is too small, f grows until both reach the target. So a 50x100 image
            // aimed at 100x100 ends near f = 2, about 100x200. Steps of 0.01 make the final size
            // approximate.
            if (width > w || height > h) {
                while (width * f > w || height * f > h) {
                    f = f - 0.01f;
                }
            } else if (width < w || height < h) {
                while (width * f < w || height * f < h) {
                    f = f + 0.01f;
                }
            }
            newBitmap = matrix(bitmap, f, f);
        } else if (type == 5) {
            // Pads the type 4 result onto a white w by h canvas, centered. An image larger than
            // the canvas gets negative offsets and its edges are cut off.
            Bitmap bm = zoomImage(context, bitmap, w, h, 4);
            Bitmap bitmaptemp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvastemp = new Canvas(bitmaptemp);
            canvastemp.drawColor(Color.WHITE);
            canvastemp.drawBitmap(bm, (w - bm.getWidth()) / 2,
                    (h - bm.getHeight()) / 2, null);
            canvastemp.save(Canvas.ALL_SAVE_FLAG);
            canvastemp.restore();
            newBitmap = bitmaptemp;
        } else if (type == 6) {
            // The crop side becomes the shorter of the two sides. The square is taken from the
            // top-left corner, not the center, and is then padded by type 5.
            if (width < height)
                height = width;

            float wf = 1;
            float hf = 1;
            Matrix matrix = new Matrix();
            matrix.postScale(wf, hf); // 长和宽放大缩小的比例
            Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, height, height,
                    matrix, true);

            newBitmap = zoomImage(context, bmp, w, h, 5);
        }

        return newBitmap;
    }

    /**
     * Scales the whole bitmap with filtering, and always returns a new Bitmap built from the
     * matrix.
     */
    private static Bitmap matrix(Bitmap bitmap, float wf, float hf) {
        Matrix matrix = new Matrix();
        matrix.postScale(wf, hf); // 长和宽放大缩小的比例
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return bmp;
    }

    public static String getStringInWeek(Date date) {
        String w = "";
        // Date.getDay counts from 0 for Sunday, so case 0 maps to 星期日. Values outside 0 to 6 leave
        // "".
        int we = date.getDay();
        switch (we) {
            case 1:
                w = "星期一";
                break;
            case 2:
                w = "星期二";
                break;
            case 3:
                w = "星期三";
                break;
            case 4:
                w = "星期四";
                break;
            case 5:
                w = "星期五";
                break;
            case 6:
                w = "星期六";
                break;
            case 0:
                w = "星期日";
                break;
            default:
                break;
        }
        return w;
    }

    /**
     * getMinuter, getHour, getDate and getMonth each return a two-digit zero-padded field of the
     * local time. getMonth adds 1 because Date months start at 0.
     */
    public static String getMinuter(Date date) {
        int mi = date.getMinutes();
        String m = "";
        if (mi < 10)
            m = "0" + mi;
        else
            m = mi + "";
        return m;
    }

    public static String getHour(Date date) {
        int ho = date.getHours();
        String h = "";
        if (ho < 10)
            h = "0" + ho;
        else
            h = ho + "";
        return h;
    }

    public static String getDate(Date date) {
        int da = date.getDate();
        String d = "";
        if (da < 10)
            d = "0" + da;
        else
            d = da + "";
        return d;
    }

    public static String getMonth(Date date) {
        int month = date.getMonth() + 1;
        String m = "";
        if (month < 10)
            m = "0" + month;
        else
            m = month + "";

        return m;
    }

    public static String getYear(Date date) {
        return (date.getYear() + 1900) + "";
    }

    /**
     * Today's local date as "yyyy-MM-dd", the same text CurrentTimeStr(false) gives.
     */
    public static String getTime() {
        Date date = new Date();
        String time = getYear(date) + "-" + getMonth(date) + "-"
                + getDate(date);
        return time;
    }

    public static Date ConvertStringToDate(String date) {
        Date date1 = null;
        try {
            // HH is the 0–23 hour field, as CurrentTimeStr and convertDateToString write it;
            // seconds are not read. Returns null when parsing fails.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            date1 = sdf.parse(date);
        } catch (Exception e) {
        }
        return date1;
    }

    /**
     * Writes the local time as "yyyy-MM-dd HH:mm:ss", the layout computeData parses.
     */
    public static String convertDateToString(Date date) {
        String result = "" + (date.getYear() + 1900) + "-"
                + ((date.getMonth() + 1 < 10) ? "0" + (date.getMonth() + 1)
                : (date.getMonth() + 1)) + "-"
                + ((date.getDate() < 10) ? "0" + date.getDate()
                : date.getDate()) + " "
                + ((date.getHours() < 10) ? "0" + date.getHours()
                : date.getHours()) + ":"
                + ((date.getMinutes() < 10) ? "0" + date.getMinutes()
                : date.getMinutes()) + ":"
                + ((date.getSeconds() < 10) ? "0" + date.getSeconds()
                : date.getSeconds());
        return result;
    }
}
