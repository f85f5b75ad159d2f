package com.lannotia.lib.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * This class takes as into the constructor the File object to be resized and compressed
 * 
 * The resizing of the image will try to scale the image, trying to keep its original ratios, to fit within maximun
 * size restrictions. Scaling up is not allowed :) 
 *
 */
public class ImageResizerAndCompressor {

	/**
	 * Maximum height of the resized image
	 */
	private int maxHeight = 800;
    /**
     * Maximum width of the resized image
     */
    private int maxWidth = 800;
    /**
     * JPEG compression quality, between 0 and 1
     */
    private float compressionQuality = .8f;
	/**
	 * The original unresized image file
	 */
	private File sourceFile;
	/**
	 * The source image
	 */
	private BufferedImage originalImage = null; 
	/**
	 * The resized image
	 */	
	private BufferedImage resizedImage = null;	
	/**
	 * The ratio to be used when resizing
	 */
	private float scale;	
	/**
	 * The original image height and width
	 */
	private int originalWidth, originalHeight;

	/**
	 * The image height and width after resizing it (if scaling was needed)
	 */
	private int newHeight, newWidth;

	private static boolean debug = false;

	/**
	 * A Properties object that gets populated with the extension and MIME type of all the image extesions that can be
	 * compressed/resized (ignores some image types such as SVG, WEBP etc)
	 */
	private static Properties compressableImageMimeTypeProperties = null;

	/**
	 * Decodes eagerly, so unreadable or unsupported data fails here rather than at resize time.
	 */
	public ImageResizerAndCompressor(File sourceImageFile)
	throws ImageFileUnreadableException
	{
		sourceFile = sourceImageFile;
		try {
			originalImage = ImageIO.read(sourceFile);
		} catch(Exception e) {
			// Only the message is kept, and it may be null.
			throw new ImageFileUnreadableException(e.getMessage());
		}
		// ImageIO.read returns null when no reader understands the data
		if (originalImage == null) {
			throw new ImageFileUnreadableException("Unsupported image format");
		}
		// Get our original values
		originalWidth = originalImage.getWidth();
		originalHeight = originalImage.getHeight();
	}	
	
	/**
	 * A null array throws NullPointerException on the next line, outside the try, not
	 * ImageFileUnreadableException.
	 */
	public ImageResizerAndCompressor(byte[] imageBytes)
	throws ImageFileUnreadableException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(imageBytes);
		try {
			originalImage = ImageIO.read(bais);
		} catch(Exception e) {
			throw new ImageFileUnreadableException(e.getMessage());
		}
		// ImageIO.read returns null when no reader understands the data
		if (originalImage == null) {
			throw new ImageFileUnreadableException("Unsupported image format");
		}
		// Get our original values
		originalWidth = originalImage.getWidth();
		originalHeight = originalImage.getHeight();
	}	

	/**
	 * Returns the list of the image type extensions that can be resized/compressed.
	 * SVG, WEBP and other image types are not currently supported
	 * @return java.util.Properties
	 */
	public static Properties getCompressableImageExtensions() {
		// A new object on each call, so a caller changing it does not affect the cache used by
		// isCompressableImage.
		Properties imageExtensions = new Properties();
		imageExtensions.setProperty(".jpg", "image/jpeg");
		imageExtensions.setProperty(".jpeg", "image/jpeg");
		imageExtensions.setProperty(".jpe", "image/jpeg");
		imageExtensions.setProperty(".png", "image/png");
		imageExtensions.setProperty(".gif", "image/gif");
		imageExtensions.setProperty(".bmp", "image/bmp");
		return imageExtensions;		
	}
	
	/**
	 * Used for determining if a block of bytes received and stored into a file is, indeed, an image
	 * @param fileName
	 * @return boolean
	 */
	public static boolean isCompressableImage(String fileName) {
		if(compressableImageMimeTypeProperties==null) {
			compressableImageMimeTypeProperties = getCompressableImageExtensions();
		}
		// Placeholder not present in the table, so a name without a dot returns false. Matching is
		// case-sensitive: "a.JPG" is rejected.
		String extension=".foo";
		int l = fileName.lastIndexOf(".");
		if(l==-1) {
			// Nonexistent type; we'll get a null
		} else {
			extension = fileName.substring(l);
		}
		if(debug) {
			System.out.println("isCompressableImage(...) called for [" + fileName + "] with extension [" + extension + "]...");
		}
		return 	compressableImageMimeTypeProperties.getProperty(extension, null) == null ? false : true;		
	}

	/**
	 * Sets the debug mode used for a few System.out.println statements
	 * @param d
	 */
	public static void setDebug(boolean d) {
		debug = d;
	}	
	
	/**
	 * Set the two sides of the constraints for the size of the final image
	 * @param height
	 * @param width
	 * @param quality
	 */
	public void setConstraints(int height,int width, float quality) {
		// Height comes before width. Nothing is range-checked, and the JPEG writer accepts quality
		// only from 0 to 1.
		this.maxHeight	= height;
		this.maxWidth	= width;
		this.compressionQuality	= quality;
	}
	
	/**
	 * 
	 * @return boolean True if the image needs to be resized and False if no down-scaling needs to be done
	 */
	private boolean calculateConstrainedSize() {
		
		// Sets newWidth and newHeight, keeping the ratio and never enlarging. For 1600x1200 into
		// 800x800 the scale is 0.5, giving 800x600.
		if (debug) {
			System.out.println("originalImage.getType() [" + originalImage.getType() + "]");
		}
		
	    //size allready fits our constraints, nothing to do!
	    if (this.maxWidth >= this.originalWidth && this.maxHeight >= this.originalHeight) {
	    	newHeight 	= originalHeight;
	    	newWidth 	= originalWidth;
	        return false;
	    }
	    if (maxWidth < originalWidth) { //image is to wide and needs to be scaled to width.
	        scale = (float)maxWidth / originalWidth; //scaling Proportion
	        // Truncates toward zero, but never below one pixel. A 2000x1 image into width 800
	        // keeps height 1.
	        newHeight = Math.max(1, (int)(originalHeight * scale)); //get new sclaed height depending on new width.
	        newWidth = maxWidth; //set newW to maxWidth
	        //Notice: We now have a new Width/Height that is definitly < maxWidth and maybe > maxHeight.
	        //        So if maxHeight is allways smaler or equal maxWidht there is nothing more todo :)
	        if (debug) {
	        	System.out.println("maxWidth [" + newWidth + "], SCALED height [" + newHeight+ "]");
	        }
	        // Still too tall after fitting the width. For 1000x3000 into 800x800 the first pass
	        // gives 800x2400, then scale 800/3000 gives 266x800.
	        if (maxHeight < newHeight) {
	            scale = (float) maxHeight / originalHeight;
	            newHeight = (int)(originalHeight * scale);
	            newWidth = Math.max(1, (int)(originalWidth * scale));
	            if (debug) {
	            	System.out.println("RE-SCALED width [" + newWidth + "], RE-SCALED height [" + newHeight + "]");
	            }
	        }
	    } else { //image is to high so it will be cut to height
	        // Reached only when the width fits but the height does not. For 600x1600 into 800x800
	        // the scale is 0.5, giving 300x800.
	        scale=(float)maxHeight/originalHeight;
	        newWidth= Math.max(1, (int)(originalWidth * scale));
	        newHeight=maxHeight;
	        if (debug) {
	        	System.out.println("SCALED width [" + newWidth + "], maxHeight [" + newHeight + "]");
	        }
	    }
	    return true;
	}

	public void resizeSourceImage() 
	throws ImageResizingException 
	{

		if(debug) {
			System.out.println("originalImage.getType() [" + originalImage.getType() + "]");
		}
		// Get our the newHeight and newWidth
		calculateConstrainedSize();

		Graphics2D g = null;
		try {
			long startMillis = 0;
			if(debug) {
				startMillis = System.currentTimeMillis();
			}
			int imageType = originalImage.getType();
			// Overrides the value read above. The output is always three-channel RGB, which the
			// JPEG writer accepts.
			imageType = BufferedImage.TYPE_INT_RGB;			

			resizedImage = new BufferedImage(newWidth,newHeight, imageType);	

			if (debug) {
				System.out.println("resizedImage.getType() [" + resizedImage.getType() + "]");
			}

			g = resizedImage.createGraphics();			
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);			
			
			
		      
			if (debug) {
			    // Paint in WHITE background any transparent areas!
				System.out.println("Adding WHITE background kludge to transparent image...");
			}
			// Runs for every image. A fresh RGB image starts black, so without the white fill,
			// transparent pixels would come out black.
			BufferedImage tempImage = new BufferedImage(originalImage.getWidth(), originalImage.getHeight(), BufferedImage.TYPE_INT_RGB);  
			Graphics2D tempG = tempImage.createGraphics();
		    
            tempG.setColor(Color.WHITE);
		    tempG.fillRect(0, 0, tempImage.getWidth(), tempImage.getHeight());
		    tempG.drawRenderedImage(originalImage, null);
		    tempG.dispose();
		    // Replaces the decoded image. The dimensions are unchanged, and a later call starts
		    // from this flattened copy.
		    originalImage = tempImage;
		    if (debug) {
		    	System.out.println("Adding WHITE background kludge to transparent image... Done!");
		    }

		    
		      
		      
			// Maps the whole source rectangle onto the whole target, using the bilinear hint set
			// above.
			g.drawImage(originalImage, 0, 0, newWidth, newHeight, 0, 0, originalImage.getWidth(), originalImage.getHeight(), null);
			if(debug) {
				System.out.println("Time to resize image [" + (System.currentTimeMillis() - startMillis) + "]ms");
			}
		}
		catch(Exception e) {
			throw new ImageResizingException(e.getMessage());
		}
		finally {
			if (g!=null) {
				g.dispose();
			}
		}
	}	
	
	/**
	 * Used for debuging mainly
	 * @param toBeWrittenTo
	 */
	public void writeResizedImageToFile(File toBeWrittenTo) 
	throws IOException
	{
		// Needs resizeSourceImage first. Uses the writer's default quality, not
		// compressionQuality.
		ImageIO.write(resizedImage, "JPEG", toBeWrittenTo);
	}		
	
	/**
	 * Returns 0 until resizeSourceImage has succeeded.
	 */
	public int getResizedWidth() {
		if(resizedImage!=null) {
			return resizedImage.getWidth();
		}
		else {
			return 0;
		}
	}
	
	public int getResizedHeight() {
		if(resizedImage!=null) {
			return resizedImage.getHeight();
		}
		else {
			return 0;
		}
	}

	public byte[] getCompressedImageBytes()
	throws ImageCompressionException
	{
		ByteArrayOutputStream bos = null;
		ImageOutputStream ios = null;
		ImageWriter writer = null;
		try {
			// Takes the first writer registered for the suffix.
			Iterator<ImageWriter> writers = ImageIO.getImageWritersBySuffix("jpeg");
			if (!writers.hasNext())
				throw new IllegalStateException("No writers found");
			writer = writers.next();
			ImageWriteParam param = writer.getDefaultWriteParam();
			// Explicit mode must be set first, or setCompressionQuality throws
			// IllegalStateException.
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(compressionQuality);
			// Only an initial capacity. The stream grows as needed.
			bos = new ByteArrayOutputStream(96000);
			ios = ImageIO.createImageOutputStream(bos);
			writer.setOutput(ios);
			// With resizedImage still null, IIOImage throws, and that surfaces as
			// ImageCompressionException.
			writer.write(null, new IIOImage(resizedImage, null, null), param);
			// Need to force a flush so we get everything we want
			ios.flush();
		}
		catch(Exception e) {
			throw new ImageCompressionException(e.getMessage());
		}
		finally {
			if(writer!=null) {
				writer.dispose();
			}
			if(ios!=null) {
				try {
				ios.close();
				} catch(Exception e) {
					// Ignored
				}
				ios = null;
			}
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
			// written bytes.
			if(bos!=null) {
				try {
					bos.close();
				} catch(Exception ioe) {
					// Shutting up... :)
				}
			}
		}
		// We can inspect the number of bytes written to the stream by calling
		// ... bos.toByteArray().length ... after bos.close()				
		return bos.toByteArray();
	}

	/**
	 * Used just for debuging (GUI)
	 * @param title
	 * @param image
	 */
	public void showImage(String title, ImageIcon image) {
		   // Opens a new window on each call. DISPOSE_ON_CLOSE releases only this frame.
		   JFrame f = new JFrame (title);
	        JLabel lbl_image = new JLabel();
	        lbl_image.setIcon(image);		    
	        JScrollPane scr_imageHolder = new JScrollPane();
	        scr_imageHolder.setViewportView(lbl_image);		    	        
		   
	        f.getContentPane().add(scr_imageHolder);
		    f.pack();
		    f.setVisible (true);
		    f.setDefaultCloseOperation (JFrame.DISPOSE_ON_CLOSE);
	}
	
}
