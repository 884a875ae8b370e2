/*
 * Wraps the Universal Image Loader singleton with two shared display profiles and one display call
 * that drives an optional progress bar. displayImage builds a listener that shows the bar when
 * loading starts and hides it on completion, failure or cancellation, then hands that listener to
 * the library. A completed load also fades the image in, unless its URI is already in the shared
 * displayedImages list. The singleton must have been initialised with a configuration before any
 * call here, as the library requires.
 */
package gov.nih.aidsinfo.guidelines.Helpers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import gov.nih.aidsinfo.guidelines.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyImageLoader {
	
	static ImageLoadingListener imageLoadingListener;
	public static final ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Cached profile: decodes downsampled by an integer factor, in 16-bit RGB_565 without alpha,
	 * which uses half the memory of ARGB_8888. It keeps results in memory and on disk, and clears
	 * the view before each load so a reused view does not show its previous image.
	 */
	public static final DisplayImageOptions imagedisplayoption = 
	        new DisplayImageOptions.Builder()
	                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	                .bitmapConfig(Bitmap.Config.RGB_565)
	                .cacheInMemory(true)
	                .cacheOnDisk(true)
	                .resetViewBeforeLoading(true)
	                .build();
	/**
	 * Uncached profile: full-colour ARGB_8888 with alpha, nothing kept in memory or on disk, and
	 * the launcher icon shown when the URI is empty or the load fails.
	 */
	public static final  DisplayImageOptions nocachedisplayoption = new DisplayImageOptions.Builder()  
	  			.showImageForEmptyUri(R.drawable.ic_launcher)
	  			.showImageOnFail(R.drawable.ic_launcher)
	  			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	  			.bitmapConfig(Bitmap.Config.ARGB_8888)
	  			.cacheInMemory(false)
	  			.cacheOnDisk(false)	  			
		  			.build();	  					  			

    // URIs that have already been faded in once
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
    
	public static void displayImage(final String imageUri, final ImageView imageView, final ProgressBar progressBar, DisplayImageOptions options)
	{
		
		imageLoadingListener = new ImageLoadingListener()
		{
		

			@Override
			public void onLoadingCancelled(String uri, View view) {
                if (progressBar != null) {
                	progressBar.setVisibility(View.GONE);
                }				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap bitmap) {
				if (progressBar != null) {
					progressBar.setProgress(100);
	                progressBar.setVisibility(View.GONE);
	            }	
		    	if(bitmap!=null){        		
	                if (!displayedImages.contains(imageUri)) {
	                	FadeInBitmapDisplayer.animate((ImageView) view, 500);
	                    displayedImages.add(imageUri);
	                }

	        	}

				
			}

			@Override
			public void onLoadingFailed(String uri, View view, FailReason reason) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingStarted(String uri, View view) {
		    	if(progressBar!=null)
		    		progressBar.setVisibility(View.VISIBLE);
				
			}		
	    };

	    imageLoader.displayImage(imageUri, imageView, options, imageLoadingListener, null);	
	    imageLoadingListener = null;  

	}
	
	public static Bitmap loadImageSync(String s){
		return imageLoader.loadImageSync(s);
	}

}
