/*
 * Helpers for QR code work and for publishing images to the device gallery. addImageToAlbum copies
 * a file into Pictures/COSFiles under the StorageUtil storage root, then registers it: through the
 * media scanner on Android 10 and later, or by a direct MediaStore insert before that.
 * addLogo_QRCode draws a scaled logo over the centre of a QR bitmap, and canUseCamera probes
 * whether the camera opens. The capture and generation calls forward to the shared U8Qrcode
 * instance.
 */
package com.mirorex.sdk.widget.zxing;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.FileUnit;
import com.mirorex.sdk.utils.StorageUtil;
import com.u8.sdk.plugin.U8Qrcode;

import java.io.File;

public class ZxingFunc 
{
	/**
	 * Media Provider
	 */
	private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	
	public static int CAPTURE_TYPE = 0;
	
	
	/**
     * 向系统图册增加一张图片
     * 
     * @param filePath
     *            图片文件路径
     */
    public static void addImageToAlbum( String filePath )
    {
    	// Does nothing when the source file is absent.
    	File tmpfile = new File( filePath );
    	if( !tmpfile.exists() )
    		return ;
    	
    	long imgSize = tmpfile.length();//获取大小
    	
    	String rootPath = StorageUtil.getStorageDirectoryAbsPath();
    	// The destination is Pictures/COSFiles under the storage root, plus whatever
    	// FileUnit.getFileNameAndSuffix returns for the source. If no storage was found, rootPath
    	// is empty and the path starts at /Pictures. When getFileSuffix returns an empty string,
    	// .jpg is appended.
    	String outPictureFolder = rootPath+File.separator+"Pictures"+File.separator+"COSFiles";
    	String outPictureFolder1 = outPictureFolder+File.separator+FileUnit.getFileNameAndSuffix(filePath);
    	
    	String filepath = new String(outPictureFolder1);
    	if( FileUnit.getFileSuffix(filePath).equals("") )
    	{
    		filepath += ".jpg";
    	}
    	
        //生成的图片文件对象
        File pictureFile = StorageUtil.copyFile(filePath, filepath);
        // A null here means the copy threw, and nothing is registered.
        if( pictureFile == null )
        	return ;
        
        String mimeType = "image/jpeg";

        // From Android 10 on MediaStore refuses a file path (_data): the copy is indexed by the
        // media scanner instead.
        if (Build.VERSION.SDK_INT >= 29) {
            MediaScannerConnection.scanFile(S6SDK.mActivity, new String[]{pictureFile.getAbsolutePath()}, new String[]{mimeType}, null);
            return;
        }
        
        // 增加至媒体资源列表
        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.Media.TITLE, pictureFile.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, pictureFile.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.DATA, pictureFile.getAbsolutePath() );
        values.put(MediaStore.Images.ImageColumns.SIZE, imgSize);
        
        S6SDK.mActivity.getContentResolver().insert(STORAGE_URI, values);
    }
    
    /**
     * 在二维码图片中央绘制logo
     * @param src
     * @param watermark
     * @return
     */
    public static Bitmap addLogo_QRCode( Bitmap src, Bitmap watermark )
	{
    	// Returns null when either bitmap is null, or when an exception interrupts work before the
    	// new bitmap exists. Otherwise it returns a w by h ARGB_8888 copy of src with the logo
    	// drawn over it.
    	Bitmap newb = null;
		    if( src == null || watermark == null )
		    {
		        System.out.print("file not find !");
		        return newb;
		    }
		    try 
		    {
		        int w = src.getWidth();
		        int h = src.getHeight();
		        int ww = watermark.getWidth();
		        int wh = watermark.getHeight();
		        
		        // Makes the logo one fifth of the QR width, using width only for both axes. For a
		        // 500 px square QR and a 200 px logo, scale is 500/5/200 = 0.5 and topx = 150.
		        // Scaling around the centre, 250, maps 150..350 to 200..300, so the logo stays
		        // centred at 100 px.
		        float scale = w*1.F/5/ww;
		        int topx = (w - ww)/2;
		        int topy = (h - wh)/2;
		        
		        Rect dst = new Rect(0, 0, w, src.getHeight());
		        Rect dst2 = new Rect(topx, topy, ww+topx, wh+topy);
		        newb = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );// 创建一个新的和SRC长度宽度一样的位图
		        Canvas cv = new Canvas( newb );
		        cv.drawBitmap( src, 0, 0, null );
		        
		        cv.scale(scale, scale,w/2,h/2);
		        cv.drawBitmap( watermark, topx, topy, null );
		        
		        cv.save( Canvas.ALL_SAVE_FLAG );// 保存   
		        cv.restore();
		    } 
		    catch ( Exception e )
		    {  
		    	e.printStackTrace();
		    }
		    return newb;
	}
	
	/**
	 * Opens the default camera and writes its parameters back; any exception, including one from
	 * open, marks the camera unusable. Whenever open returned a camera, it is released before the
	 * result comes back.
	 */
	public static boolean canUseCamera( Context context )
	{
	    Camera c = null;
	    boolean canUse = true;
	    try 
	    {
	        c = Camera.open(); // attempt to get a Camera instance
	        Camera.Parameters params = c.getParameters();
	        c.setParameters(params);
	    }
	    catch (Exception e)
	    {
	    	canUse = false;
	    }
	    
	    if ( c != null )
	    {
	        try 
	        {
	            c.release();
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	    }
	    return canUse;
	}
	
    public static void captureQrCode( int type )
	{
    	U8Qrcode.getInstance().captureQrCode( type );
	}
    
    public static String generalQRCode( String orderInfo, String logoUrl, String outPath )
    {
    	// If ConstUtil.mStrWorkDir is null, string concatenation turns this into the literal path
    	// null/cachedata/qrcache.
    	String data_cache_url = ConstUtil.mStrWorkDir + "/cachedata/qrcache";
    	return U8Qrcode.getInstance().generalQRCode( orderInfo, logoUrl, outPath, data_cache_url );
    }
    
    static boolean isShake = true;
}
