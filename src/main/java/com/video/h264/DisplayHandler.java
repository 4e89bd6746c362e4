/*
 * Turns frame-size messages into a displayed picture: it keeps one Bitmap sized to the latest
 * frame, copies the shared pixel buffer pRGBBuffer into it and sets it on the ImageView. A message
 * with what 0 instead detaches the view and recycles the bitmap when the player core's
 * bCleanLastView flag is set. The bitmap is reallocated when the size changes, and the core's
 * DisplayMode and FMT_RGB choose its pixel format. If allocation runs out of memory, the bitmap is
 * released, the core is stopped on its own thread, a collection is requested, and later
 * allocations back off.
 */
package com.video.h264;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.Player.Core.PlayerCore;

import java.nio.ByteBuffer;

public class DisplayHandler extends Handler
{

    private ImageView mImageView; 

    
    /**
     * Assigned from outside this class. copyPixelsFromBuffer throws unless it holds at least the
     * bitmap's byte count: for 352x288 that is 202,752 bytes in RGB_565 and 405,504 in ARGB_8888.
     */
    public ByteBuffer pRGBBuffer = null;
    private PlayerCore playercore = null;
    public Bitmap bm;

    boolean BmpHaveOutOfMemory = false;
    int    BmpOutOfMemoryIndex = 0; 
    
    /**
     * Size the current bitmap was made for; each message is compared with it to decide whether to
     * reallocate.
     */
    private int LastVideoWidth  =352;
    private int LastVideoHeight =288;

    /**
     * Raw size from the last message, stored before the height adjustment and range checks.
     */
    public int VideoWidth  =352;
    public int VideoHeight =288;   

    public DisplayHandler(PlayerCore playerCore, ImageView imageView) {
        playercore = playerCore;
        mImageView = imageView;
    }

    // what == 0 clears the last view; any other message carries the frame size in arg1/arg2
    public void handleMessage(Message myMessage) {
        switch (myMessage.what) {
        case 0:

            if (playercore.bCleanLastView) {
                    if (mImageView != null) {
                        mImageView.setImageBitmap(null);
                    }
                    if (mImageView != null) {
                        mImageView.postInvalidate();
                    }
                    if (bm != null) {
                        // Same monitor as the display step at the end of handleMessage, so
                        // recycling and setImageBitmap cannot interleave.
                        synchronized (bm) {
                            if (!bm.isRecycled()) {
                                bm.recycle();
                                bm = null;
                            }
                        }
                    }
            }            
            return;
        default:
            break;
        }

        int tmpVideoWidth = myMessage.arg1;
        int tmpVideoHeight = myMessage.arg2;

        VideoWidth = tmpVideoWidth;
        VideoHeight = tmpVideoHeight;

        mImageView.invalidate();

		// Only the local copy changes. VideoHeight keeps 242, and that is what the DisplayMode 1
		// branch allocates with.
		if (tmpVideoHeight == 242) {
			tmpVideoHeight = 240;
		}
		
        // Each side must be 1 to 4500; zero, negative or larger sizes are logged and dropped,
        // leaving bm and the view as they were.
        if ((tmpVideoWidth > 0) && (tmpVideoHeight > 0)) {
        	 //防止分辨率值错乱
			if ((tmpVideoWidth > 4500) || (tmpVideoHeight > 4500)) {
				Log.e("DisplayHandler", "tmpVideoWidth Invalid or tmpVideoHeight Invalid");
				return;
			}
		} 
        else {
			Log.e("DisplayHandler", "tmpVideoWidth Invalid or tmpVideoHeight Invalid");
			return;
		}
         

		try {
			if (bm == null) {
        		
				// After an OutOfMemoryError, the next 9 size messages are skipped without
				// allocating; the 10th tries again, and success clears the counter and flag
				// (another failure starts the count again).
				if (BmpHaveOutOfMemory) {
    				BmpOutOfMemoryIndex++;
    				if (BmpOutOfMemoryIndex < 10) {
    					 
    					Log.e("BmpOutOfMemoryIndex", "BmpOutOfMemoryIndex is " + BmpOutOfMemoryIndex);
    					
    					return;
    				}
    			} 

        		LastVideoWidth = tmpVideoWidth;
        		LastVideoHeight = tmpVideoHeight; 

		          // DisplayMode 1 always uses RGB_565 at the raw message size; otherwise FMT_RGB 1
		          // gives RGB_565 (2 bytes per pixel) and any other value gives ARGB_8888 (4
		          // bytes).
		          if (playercore.DisplayMode  == 1) {
		 	    	
		 	    	bm = Bitmap.createBitmap(VideoWidth, VideoHeight, Bitmap.Config.RGB_565);
		 
		 
		 	    } 
		 	    else {
		 
	 	            if(playercore.FMT_RGB == 1){
	 	            	
	 	            	bm = Bitmap.createBitmap(tmpVideoWidth, tmpVideoHeight,	Bitmap.Config.RGB_565);
	 	    			
	 	            }            	
	 	            else{
	 	            	
	 	            	bm = Bitmap.createBitmap(tmpVideoWidth, tmpVideoHeight,	Bitmap.Config.ARGB_8888);
	 	            }
		 	    	
		 	    }
		 
        		BmpOutOfMemoryIndex = 0;
        		BmpHaveOutOfMemory = false;
            } 
        	else if ((tmpVideoWidth != LastVideoWidth)
					|| (tmpVideoHeight != LastVideoHeight)) {
        		 
            		
        		synchronized (bm) {
					
					// The view is detached first so it is never left holding a recycled bitmap.
					mImageView.setImageBitmap(null);
					if (!bm.isRecycled()) {
						bm.recycle();
					}
 

					bm = null;
					// Starts the collection on another thread and returns at once; allocation
					// below does not wait for it.
					RealeaseGC();
					 
					LastVideoWidth = tmpVideoWidth;
					LastVideoHeight = tmpVideoHeight;
					 
					Log.w("Draw....", "tmpVideoWidth is: " + tmpVideoWidth + " tmpVideoHeight is:" + tmpVideoHeight);
		 
					if (playercore.DisplayMode  == 1) {
				    	
				    	bm = Bitmap.createBitmap(VideoWidth, VideoHeight, Bitmap.Config.RGB_565);
				 
				 
				    } else {
	 
			            if(playercore.FMT_RGB == 1){
			            	
			            	bm = Bitmap.createBitmap(tmpVideoWidth, tmpVideoHeight,	Bitmap.Config.RGB_565);
			    			
			            }            	
			            else{
			            	
			            	bm = Bitmap.createBitmap(tmpVideoWidth, tmpVideoHeight,	Bitmap.Config.ARGB_8888);
			            }
				    	
				    }
		 
		 
				}
			}
            
         } catch (java.lang.OutOfMemoryError e) {

            
                Log.e("OutOfMemoryError", "Bitmap OutOfMemoryError.........");
                 
            	try {
	    		 
					if (bm != null) {

						synchronized (bm) {
							if (!bm.isRecycled()) {
								bm.recycle();

								Log.e("bm.recycle()" , "bm.recycle()" );
							}

							bm = null;
						} 
					}

					 
					mImageView.setImageBitmap(null);
					 
				 
					// Runs playercore.Stop() on a new thread, so this handler thread is not
					// blocked while the core stops.
					StopPlayerCore();
                     
                    RealeaseGC();
				    
                    
                    BmpHaveOutOfMemory = true;
                    BmpOutOfMemoryIndex = 0;
                    
                    return ;
                    
				} catch (java.lang.Exception e2) { 
					e2.printStackTrace();
					
        			e.printStackTrace();
				}
            
        }

		// Read once, so a clear by another thread leaves no null to lock or read.
		ByteBuffer rgbBuffer = pRGBBuffer;
		if (rgbBuffer == null) {
        	 
			return;
		}

		
		synchronized (rgbBuffer) {
			
			 // The field may have been cleared while this thread waited for the lock; without this
			 // check the old buffer would still be copied.
			 if(pRGBBuffer == null) 
	        	 return;
			
			// copyPixelsFromBuffer reads from the current position and advances it, so each frame
			// is read from the start.
			rgbBuffer.position(0);
 

			if (bm != null) {
				 
				bm.copyPixelsFromBuffer(rgbBuffer);
			}
		}

		if (bm != null)	{		
			   
			synchronized (bm) {

				// The bitmap is shown only if it is still valid and the core's ThreadisTrue flag
				// is set.
				if (!bm.isRecycled() && playercore.ThreadisTrue) {

					mImageView.setImageBitmap(bm);
				}
			}
		} 
    }

    /**
     * Each call starts a fresh thread that requests a collection and then sleeps 100 ms; no caller
     * waits for it.
     */
    public void RealeaseGC() 
    {
  		
		Thread ThreadRealeaseGC = new Thread(new Runnable() 
		{
			public synchronized void run() 
			{
				try {
					
					Log.e("ThreadRealeaseGC", "ThreadRealeaseGC run");
					
					System.gc();				
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
		ThreadRealeaseGC.start();//启动线程

    }

	public void StopPlayerCore() 
	{
  		
		Thread ThreadStopPlayerCore = new Thread(new Runnable() 
		{
			public synchronized void run() 
			{
				try 
				{ 
					Log.e("ThreadStopPlayerCore", "ThreadStopPlayerCore run");
					
					playercore.Stop();

				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});	
		ThreadStopPlayerCore.start();//启动线程

    }    
}
