/*
 * Prepares outgoing mail attachments and sorts them for sending. prepareAttachments is configured
 * through the instance setters (signer factory, private key, GUI, bundle, logger, output
 * directory). It can first replace images with resized JPEG copies, then gzips each attachment
 * into the output directory and signs the uncompressed source, storing the signature on the
 * gzipped entry. The static helpers split attachments by a size threshold into those returned by
 * getAttachmentsToBeSerialized and those too big, total their lengths, delete them, record a
 * message's status before queueing, and build one body part per attachment. The debug flag is
 * static, so setDebug on any instance affects every instance and the static helpers.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import com.lannotia.lib.image.ImageResizerAndCompressor;
import com.lannotia.lib.io.GZipFileUtil;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForFileStreamsIF;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.LoggableIF;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.bouncycastle.util.encoders.Base64;

/**
 * VaultletMail attachment utilities: image resizing, compression, signing
 * and sorting of attachments by size.
 */

public class VaultletMailAttachmentUtils {

    private static boolean debug = false;

    private boolean showSignature = false;
    private boolean imageResizing = false;
    private boolean constrainedImages = false;
    private boolean constrainedAttachments = false;

    private LoggableIF logger = null;
    private PromptableGuiIF gui = null;
    private RSASignerFactory signerFactory = null;
    private RSAPrivateKeyIF privateKey = null;

    /**
     * Leaving this at the 2048 default turns image resizing off even when enabled, because
     * prepareAttachments only resizes for a different value.
     */
    private int maxDimension = 2048;
    /**
     * Directory for gzipped copies and resized images; by default it is relative to the working
     * directory.
     */
    private String outputDirectory = ".";
    private ResourceBundle bundle = null;

    public final void setDebug(boolean b) { 
        debug = b;
    }

    public final void setShowSignature(boolean b) { 
        showSignature = b;
    }

    public final void setConstrainedImages(boolean b) {
        constrainedImages = b;
    }

    public final void setConstrainedAttachments(boolean b) {
        constrainedAttachments = b;
    }

    public final void setBundle(ResourceBundle b) {
        bundle = b;
    }

    public final void enableImageResizing(boolean b) {
        imageResizing = b;
    }

    public final void setLogger(LoggableIF l) {
        logger = l;
    }

    public final void setGui(PromptableGuiIF g) {
        gui = g;
    }

    public final void setSignerFactory(RSASignerFactory f) {
        signerFactory = f;
    }

    public final void setPrivateKey(RSAPrivateKeyIF k) {
        privateKey = k;
    }

    public final void setMaxDimension(int d) {
        maxDimension = d;
    }

    public final void setOutputDirectory(String s) {
        outputDirectory = s;
    }

    /**
     * @return gzipped and signed attachments array
     */

    public final AttachmentFile[] prepareAttachments(AttachmentFile[] attachmentsToGzipAndEncrypt) throws IOException, FatalCryptoException, OperationCanceledException {

        // Null or empty input returns an empty array before the signer factory is touched.
        if(attachmentsToGzipAndEncrypt == null || attachmentsToGzipAndEncrypt.length == 0) return new AttachmentFile[0];

        AttachmentFile[] remediatedAttachments = new AttachmentFile[attachmentsToGzipAndEncrypt.length];

        GZipFileUtil ziller = new GZipFileUtil();

        // One signer serves every attachment; its buffer size is reset for each file below.
        RSASignerForFileStreamsIF signer = signerFactory.getSignerForFileStreams(2);

        // Resizing runs only when it is enabled and maxDimension differs from 2048. Example:
        // setMaxDimension(1024) with enableImageResizing(true) processes images, while the default
        // 2048 skips this whole block.
        if(imageResizing && maxDimension != 2048) {

            File originalImageFile = null;
            // Shared across the loop, so an unconstrained user is asked at most once per call;
            // after agreeing, later failures fall back to the original without asking.
            boolean fallbackWarningHasAlreadyBeenGiven = false;


            if(debug) System.out.println("Iterating attachment files in search of IMAGE resizing and compression candidates...");

            Properties compressableImageExtensions;

            compressableImageExtensions = ImageResizerAndCompressor.getCompressableImageExtensions();

            for(int ii = 0; ii < attachmentsToGzipAndEncrypt.length; ii++) {

                String extension = "";

                // The extension keeps its dot and is matched exactly as a Properties key:
                // "photo.jpg" gives ".jpg", and a name without a dot gives "".
                int lastDot = attachmentsToGzipAndEncrypt[ii].getName().lastIndexOf(".");

                if(lastDot != -1) {
                    extension = attachmentsToGzipAndEncrypt[ii].getName().substring(lastDot);
                }

                if(debug) System.out.println("Looking at [" + attachmentsToGzipAndEncrypt[ii].getAttachmentName() + "]");
                if(debug) System.out.print("Checking extension [" + extension + "] for compressability...");

                if(compressableImageExtensions.getProperty(extension, null) != null) {
                    if(debug) System.out.println(" COMPRESSABLE!");

                    try
                    {
                        if (debug) {
                            System.out.println("RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM");
                            System.out.println("PRE compression diagnostic: ");
                            logger.flush();
                            System.out.println("RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM");
                        }

                        // The image is read from the file named by getAttachmentName in the
                        // attachment's own directory.
                        originalImageFile = new File(attachmentsToGzipAndEncrypt[ii].getParentFile(),
                                attachmentsToGzipAndEncrypt[ii].getAttachmentName());

                        ImageResizerAndCompressor ira = new ImageResizerAndCompressor(originalImageFile);
                        ImageResizerAndCompressor.setDebug(debug);
                        ira.setConstraints(maxDimension, maxDimension, 0.7F);
                        ira.resizeSourceImage();

                        // Named from the attachment name and the resized size, for example
                        // "cat.png-resized-to-1024x768.jpeg" in outputDirectory, and removed when
                        // the JVM exits.
                        File compressedImageFile = new File(new File(outputDirectory),
                                attachmentsToGzipAndEncrypt[ii].getAttachmentName() + "-resized-to-" + ira.getResizedWidth() + "x" + ira.getResizedHeight() + ".jpeg");
                        compressedImageFile.deleteOnExit();

                        ira.writeResizedImageToFile(compressedImageFile);

                        // the resized image replaces the original for the gzip and signing pass below
                        attachmentsToGzipAndEncrypt[ii] = new AttachmentFile(
                                compressedImageFile.getAbsolutePath(),
                                compressedImageFile.getName(),
                                compressedImageFile.length());

                        // so that if the compression of the image failed, we don't get tripped up
                    } catch (Throwable th) {

                        // Any Throwable, errors included, lands here. With constrained images or
                        // attachments the user is told and the whole preparation is cancelled.
                        // Otherwise the user may cancel or accept, and the entry is reset to the
                        // original image file.
                        logger.log("Unable to compress and resize image [" + ii + "] [" +
                                originalImageFile.getAbsolutePath() + "] [" + th.toString() + "]");

                        th.printStackTrace();

                        if(debug) System.out.println("Falling back to originalImageFile [" + originalImageFile.getAbsolutePath() + "]");

                        if (constrainedImages || constrainedAttachments)
                        {
                            gui.showMessage(bundle.getString("vmc.unable.to.compress.constrained.images.prompt.msg"),
                                    bundle.getString("vmc.unable.to.compress.constrained.images.prompt.title"));

                            throw new OperationCanceledException();
                        } else if (!fallbackWarningHasAlreadyBeenGiven) {

                            boolean proceed = gui.askConfirmation(
                                    bundle.getString("vmc.unable.to.compress.outgoing.images.prompt.msg"),
                                    bundle.getString("vmc.unable.to.compress.outgoing.images.prompt.title"));

                            if (!proceed) {
                                throw new OperationCanceledException();
                            }

                            fallbackWarningHasAlreadyBeenGiven = true;
                        }

                        // Overwrites the caller's array entry, as the success path does, so the
                        // caller's array shows which file was actually used.
                        attachmentsToGzipAndEncrypt[ii] = new AttachmentFile(originalImageFile.getAbsolutePath(),
                                originalImageFile.getName(),
                                originalImageFile.length());
                    } finally {
                        // Runs after every image attempt, success or failure: a garbage collection
                        // request and a 25 ms pause before the next image.
                        System.gc();
                        try {
                            Thread.sleep(25);
                        } catch (Exception e) {
                        }

                        if (debug) {
                            System.out.println("RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM");
                            System.out.println("POST compression diagnostic: ");
                            logger.flush();
                            System.out.println("RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM-RAM");
                        }
                    }
                } else if (debug) {
                    System.out.println(" doing nothing, this IS NOT a compressable image file");
                }
            }
        }


        for(int ii = 0; ii < attachmentsToGzipAndEncrypt.length; ii++) {
            // The gzip target is outputDirectory, the separator, the name with spaces turned into
            // hyphens, and ".gz". By default "my photo.jpg" becomes "./my-photo.jpg.gz". Two names
            // that differ only by a space versus a hyphen map to the same target.
            StringBuffer sb = new StringBuffer(outputDirectory);
            String attachmentName = "";
            sb.append(File.separator);

            attachmentName = attachmentsToGzipAndEncrypt[ii].getName();

            attachmentName = attachmentName.replace(' ', '-');

            sb.append(attachmentName);
            sb.append(".gz");

            // The gzipped entry records the source's name and length alongside its own gzip path.
            remediatedAttachments[ii] = new AttachmentFile(sb.toString(),
                    attachmentsToGzipAndEncrypt[ii].getName(),
                    attachmentsToGzipAndEncrypt[ii].length());

            if(debug) System.out.println("Gzip'ing [" + attachmentsToGzipAndEncrypt[ii].getAbsolutePath() + "] to [" +
                    remediatedAttachments[ii].getAbsolutePath() + "]");

            ziller.compressFile(attachmentsToGzipAndEncrypt[ii], remediatedAttachments[ii]);

            if(debug) System.out.println("Size BEFORE [" + attachmentsToGzipAndEncrypt[ii].length() + "] AFTER [" + remediatedAttachments[ii].length() + "]");

            int signingBufferSize = VaultletSuiteUtils.scaleSize(attachmentsToGzipAndEncrypt[ii].length());

            signer.setBufferSize(signingBufferSize);
            // The signature covers the uncompressed (or resized) source, not the gzipped file, so
            // a check against it has to use the decompressed content.
            byte[] signature = signer.generateSignature(attachmentsToGzipAndEncrypt[ii], this.privateKey);

            if (showSignature) System.out.println("signature for encrypted attachment file [" + new String(Base64.encode(signature)) + "]");

            remediatedAttachments[ii].setData(signature);
            // The signer's signature version is kept in the entry's flags next to the signature
            // bytes.
            remediatedAttachments[ii].setFlags(signer.getSignatureVersion());
        }

        return remediatedAttachments;
    }

    /**
     * @return serialized attachments array
     */
   public final AttachmentFile[] getAttachmentsToBeSerialized(AttachmentFile[] candidatesToSerialize, int jlsDataChunkThreshold, int apacheGiganticMaximum) {

      if(candidatesToSerialize == null || candidatesToSerialize.length == 0) return new AttachmentFile[0];

        if(debug) System.out.println("getAttachmentsToBeSerialized() called, w/ [" + candidatesToSerialize.length + "] candidates for serialization");

        int unittedRequirement = 0;

        // Two passes use the same test: the first counts, and the second fills an exactly sized
        // array in input order.
        for(int ii = 0; ii < candidatesToSerialize.length; ii++) {

             // Passes 0 as the lower bound, so an attachment qualifies when 0 < length <=
             // jlsDataChunkThreshold. With a threshold of 1000, lengths 500 and 1000 qualify,
             // while 0 and 1001 do not.
             if(isWithinRange(candidatesToSerialize[ii].length(), jlsDataChunkThreshold, 0)) {

              if(debug) System.out.println("zippedAttachments [" + candidatesToSerialize[ii].getAttachmentName() + "] is serializable as a FILE");

              unittedRequirement++;
          }
      }

        AttachmentFile[] unittedCandidates = new AttachmentFile[unittedRequirement];
        int unittedIncrement = 0;

        for(int ii = 0; ii < candidatesToSerialize.length; ii++) {
        if(isWithinRange(candidatesToSerialize[ii].length(), jlsDataChunkThreshold, 0)) {
            unittedCandidates[unittedIncrement++] = candidatesToSerialize[ii];
        }
        }

        return unittedCandidates;
    }

    /**
     * True when apacheGiganticMaximum < size <= jlsDataChunkThreshold, written as the negation of
     * lying above the threshold or at or below the minimum.
     */
    private static boolean isWithinRange(long serializableSizeCandidate, int jlsDataChunkThreshold, int apacheGiganticMaximum) {

        if(!(serializableSizeCandidate > jlsDataChunkThreshold || serializableSizeCandidate <= apacheGiganticMaximum)) {
            return true;
        }

        return false;
    }

    /**
     * @return too big attachments array
     */

public static AttachmentFile[] getAttachmentsTooBigToBeSent(AttachmentFile[] attachmentsForThisMessage, int jlsDataChunkThreshold) {

        // Returns attachments strictly longer than the threshold, in input order. Together with
        // getAttachmentsToBeSerialized this covers every attachment except zero-length ones.
        if(attachmentsForThisMessage == null || attachmentsForThisMessage.length == 0) return new AttachmentFile[0];

        if(debug) System.out.println("getAttachmentsTooBigToBeSent() called, w/ [" + attachmentsForThisMessage.length + "] candidates for REJECTION");

    int willNotSendInline = 0;
    int currentPos = 0;

    for(int ii=0; ii < attachmentsForThisMessage.length; ii++) {
       // The comparison is strictly greater, so a length equal to the threshold is not too big;
       // the count sizes the result array filled by the second loop.
       if(attachmentsForThisMessage[ii].length() > jlsDataChunkThreshold) {
           willNotSendInline++;
    }
    }

    AttachmentFile[] tooBigAttachments = new AttachmentFile[willNotSendInline];


        for(int ii = 0; ii < attachmentsForThisMessage.length; ii++) {
            if(attachmentsForThisMessage[ii].length() > jlsDataChunkThreshold) {

            if(debug) System.out.println("zippedAttachments [" + attachmentsForThisMessage[ii].getAttachmentName() + "] is TOO BIG to serialize as a FILE");

            tooBigAttachments[currentPos++] = attachmentsForThisMessage[ii];
        }
    }
      return tooBigAttachments;
}

    public static long totalLength(AttachmentFile[] includedAttachments,
                                   AttachmentFile[] directFileSerializedAttachments,
                                   AttachmentFile[] tooBigAttachments) {
        // Null arrays count as empty; the sum is kept in a long.
        if(includedAttachments == null) includedAttachments = new AttachmentFile[0];
        if(directFileSerializedAttachments == null) directFileSerializedAttachments = new AttachmentFile[0];
        if(tooBigAttachments == null) tooBigAttachments = new AttachmentFile[0];

        long lengthAccumulator = 0;

        for(int ii = 0; ii < includedAttachments.length; ii++) {
            lengthAccumulator += includedAttachments[ii].length();
        }

        for(int ii = 0; ii < directFileSerializedAttachments.length; ii++) {
            lengthAccumulator += directFileSerializedAttachments[ii].length();
        }
        for(int ii = 0; ii < tooBigAttachments.length; ii++) {
            lengthAccumulator += tooBigAttachments[ii].length();
        }

        return lengthAccumulator;
    }

    /**
     * Deletes the given attachment files, falling back to deleteOnExit() where
     * immediate deletion fails.
     * @param includedAttachments
     */

    public static void deleteAttachments(AttachmentFile[] includedAttachments) {
        if(includedAttachments == null) return;

        // Entries are dereferenced, so each must be non-null.
        for(int ii = 0; ii < includedAttachments.length; ii++) {
            if(!includedAttachments[ii].delete())
                includedAttachments[ii].deleteOnExit();
        }
    }


public static void cacheStatusForSerializedAttachments(VaultletMailData theMessage,
                                                       AttachmentFile[] zippedAttachmentsToBeSerialized,
                                                       boolean attachmentsWillBeSerializedToServer) {
        if(debug) System.out.println("doConditionalStatusCachingForMsgsWithSerializedAttachments() called...");

        // The array must be non-null; when it is empty, the message is left unchanged.
        if(zippedAttachmentsToBeSerialized.length > 0) {

            if(debug) System.out.print("zippedAttachmentsToBeSerialized present [" + zippedAttachmentsToBeSerialized.length + "], previous status [" + theMessage.getStatusId() + "]");

            // The current status id is saved under status.id.prior.to.queueing even when the flag
            // is false, and the properties are created if the message has none. The status becomes
            // 2 only when attachments go to the server.
            Properties p = theMessage.getExtendedProperties();

            if(p == null) p = new Properties();

            p.setProperty("status.id.prior.to.queueing", Integer.toString(theMessage.getStatusId()));
            theMessage.setExtendedProperties(p);

            if(attachmentsWillBeSerializedToServer) {
                theMessage.setStatusId(2);
            }

            if(debug) System.out.println("    attachmentsWillBeSerializedToServer [" + attachmentsWillBeSerializedToServer + "]");

            if(debug) System.out.println("zippedAttachmentsToBeSerialized present [" + zippedAttachmentsToBeSerialized.length + "], new status [" + theMessage.getStatusId() + "]");

        } else {
            if(debug) System.out.println("No externally serialized attachments found for this message");
        }


    }

    /**
     * Shared by every call and never reset, guarded by the synchronized addAttachmentParts, so
     * parts made in the same millisecond still get distinct names.
     */
    private static long partCount = 0;

    /**
     * Gives the mail one body part per attachment, unless it already has its parts. A serialized
     * part names the encrypted file posted to the server for it, unique per sender; the others
     * carry their content inline, filled in when they are encrypted.
     */
    public static synchronized void addAttachmentParts(VaultletMailData theMessage, AttachmentFile[] attachments, boolean serialized) {
        // Returning early makes repeated calls do nothing once parts exist.
        if (theMessage.getBodyParts() != null && theMessage.getBodyParts().size() > 0) return;

        java.util.ArrayList parts = new java.util.ArrayList(attachments.length);
        long now = System.currentTimeMillis();

        for (int ii = 0; ii < attachments.length; ii++) {
            String name = attachments[ii].getAttachmentName();
            // guessContentTypeFromName returns null for unknown extensions, and those fall back to
            // application/octet-stream.
            String mimeType = java.net.URLConnection.guessContentTypeFromName(name);

            Attachment part = new Attachment();
            part.setAttachmentSerializationType(serialized ? 1 : 0);
            // Serialized parts get a generated name: for sender id 42 and the third part made
            // overall, the name is "42-<millis>-3.vf4". Inline parts keep the attachment name.
            part.setAttachmentFileName(serialized ? theMessage.getSenderId() + "-" + now + "-" + (++partCount) + ".vf4" : name);
            // The original length is narrowed to int for the part's size field.
            part.setAttachmentFileSize((int) attachments[ii].getOriginalLength());
            // The result has the form <type>; name="a.txt"; charset=""; with the attachment name
            // quoted inside.
            part.setAttachmentContentType((mimeType == null ? "application/octet-stream" : mimeType) + "; name=\"" + name + "\"; charset=\"\";");
            parts.add(part);
        }

        theMessage.setBodyParts(parts);
    }

}
