package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.Attachment;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;

/**
 * Downloads an encrypted attachment into memory, decrypts it there and displays the result. This
 * class writes nothing to a file.
 */
public class VaultletMailFrame$ThreadedConstrainedAttachmentDownloaderAndViewer extends Thread
  {
  /*==========================================*
   * FIXME: BOILERPLATE - VARIABLE DECLARATIONS
   *==========================================*/

  private String contentType;

  private String fileName;

  private Attachment attachment;

  private long attachmentId;

  private String decryptionKey;

  private VaultletMailFrame ownerFrame;

  /*==========================================*
   * FIXME: BOILERPLATE - CONSTRUCTORS
   *==========================================*/

  public VaultletMailFrame$ThreadedConstrainedAttachmentDownloaderAndViewer(
    VaultletMailFrame owner,
    Attachment attachment,
    long attachmentId,
    String actualDecryptionKey
    )
    {
    this.ownerFrame = owner;
    this.attachment = attachment;
    this.contentType = VaultletMailUtils.extractAttachmentName( attachment.getAttachmentContentType() );
    this.fileName = attachment.getAttachmentFileName();
    this.attachmentId = attachmentId;
    this.decryptionKey = actualDecryptionKey;
    }

  @Override
  public void run()
    {
    ByteArrayOutputStream baos = null;

    // Starts as an empty array, so the finally block can always zero it, even if decryption never
    // ran.
    byte[] tmp = new byte[0];
    
    try
      {
      ownerFrame.showProgress(
        ownerFrame.resources.getString( "vm.attachment.download.status.title" ),
        ownerFrame.resources.getString( "vm.attachment.download.status.msg.1" ),
        0,
        true
        );

      yield();

      if( ownerFrame.isProgressCanceled() )
        {
        throw( new OperationCanceledException( "" ) );
        }
      
      ownerFrame.updateProgress(
        0,
        MessageFormat.format(
          ownerFrame.resources.getString( "vm.attachment.download.status.msg.2" ),
          new Object[]{ contentType }
          )
        );

      yield();
      
      HttpURLConnection conn;
      URL url;
      
      url = new URL( VaultletMailFrame.access$19700( ownerFrame, attachmentId, fileName ) );
      conn = (HttpURLConnection)url.openConnection();

      conn.setUseCaches( false );
      conn.setDoOutput( false );

      conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded; charset=utf-8" );
      conn.setDoInput( true );
      conn.setRequestMethod( "GET" );

      conn.connect();
      
      int responseCode = conn.getResponseCode();
      
      // Each refused response shows its dialog and then throws OperationCanceledException. That
      // catch is empty, so no second dialog appears.
      if( responseCode == HttpURLConnection.HTTP_NOT_FOUND )
        {
        ownerFrame.showError(
          MessageFormat.format(
            ownerFrame.resources.getString( "attachment.not.found.on.server.standalone.msg" ),
            new Object[]{contentType}
            ),
          ownerFrame.resources.getString( "vm.attachment.download.problems.title" )
          );
          
        throw( new OperationCanceledException( "" ) );
        }
      else if( responseCode == HttpURLConnection.HTTP_FORBIDDEN )
        {
        ownerFrame.showError(
          MessageFormat.format(
            ownerFrame.resources.getString( "no.permissions.for.attachment.on.server.standalone.msg" ),
            new Object[]{contentType}
            ),
          ownerFrame.resources.getString( "vm.attachment.download.problems.title" )
          );
          
        throw( new OperationCanceledException( "" ) );
        }
      else if( responseCode != HttpURLConnection.HTTP_OK )
        {
        ownerFrame.showError(
          MessageFormat.format(
            ownerFrame.resources.getString( "server.error.getting.attachment.on.server.dialog.msg" ),
            new Object[]{ contentType }
            ),
          ownerFrame.resources.getString( "vm.attachment.download.problems.title" )
          );
          
        throw( new OperationCanceledException( "" ) );
        }
      
      // FIXME: INVESTIGATE GZIP DOWNLOADS
      
      long filesize = conn.getContentLength();
      if( ownerFrame.isProgressCanceled() )
        {
        throw( new OperationCanceledException( "" ) );
        }

      // An unknown content length falls back to half the attachment's recorded size, for the
      // buffer and as the progress divisor. For example, 1,000,000 becomes 500,000.
      if( filesize == -1 )
        {
        filesize = (long)(attachment.getAttachmentFileSize()/2);
        }

      ownerFrame.updateProgress(
        0,
        MessageFormat.format(
          ownerFrame.resources.getString( "vm.attachment.download.status.msg.2" ),
          new Object[]{
          contentType
          }
          )
        );
      
      byte[] bytes = new byte[32000];
      
      baos = new ByteArrayOutputStream( (int)filesize );

      BufferedInputStream bis = new BufferedInputStream( conn.getInputStream(), 32000 );

      int bytesRead = 0;
      
      int totalBytesRead = 0;
      
      int previousPercentComplete = 0;
      
      int percentComplete = 0;
      
      while( ( bytesRead = bis.read(bytes) ) > 0 )
        {
        baos.write( bytes, 0, bytesRead );

        totalBytesRead+=bytesRead;
        
        // The long multiply keeps the product from overflowing. For example, 250,000 of 500,000
        // bytes gives 50.
        percentComplete = (int)( ( totalBytesRead * 100L ) / filesize );
        
        if( percentComplete > previousPercentComplete )
          {
          previousPercentComplete = percentComplete;
          
          if( ownerFrame.isProgressCanceled() )
            {
            throw( new OperationCanceledException( "" ) );
            }
            
          // SEND UPDATE TO CALLER
          ownerFrame.setProgress( percentComplete );

          yield();

          }
        }

      ownerFrame.updateProgress(
        100,
        ownerFrame.resources.getString( "vm.sd.attachment.decryption.status.msg" )
        );

      ownerFrame.setBusy( true );
      
      yield();
      
      byte[] encryptedAttachment = baos.toByteArray();

      // DECRYPT ATTACHMENT INTO MEMORY
      tmp = VaultletMailFrame.access$21400( ownerFrame, encryptedAttachment );
      
      // The encrypted bytes are dropped from the stream once decryption has produced tmp.
      baos.reset();
      
      ownerFrame.setBusy( false );
      ownerFrame.hideProgress();
      
      if( VaultletMailUtils.isPdf( decryptionKey ) )
        {
        VaultletMailFrame.access$21500( ownerFrame, tmp, contentType );
        }
      else
        {
        VaultletMailFrame.access$21600( ownerFrame, tmp, decryptionKey, contentType, true );
        }
      }
    catch( OperationCanceledException e )
      {
      }
    catch( Exception e )
      {
      ownerFrame.showError( (ownerFrame.resources.getString( "vm.attachment.decrypting.and.viewing.problems.msg" ) + e.getMessage()), ownerFrame.resources.getString( "vm.attachment.decrypting.and.viewing.problems.title" ) );
      }
    catch (OutOfMemoryError oome)
      {
      // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to reach this
      // dialog.
      ownerFrame.showError( (ownerFrame.resources.getString( "vm.out.of.memory.error.msg" ) + oome.getMessage()), ownerFrame.resources.getString( "vm.out.of.memory.error.title" ) );
      }
    finally
      {
      ownerFrame.hideProgress();

      if( baos != null )
        {
        baos.reset();
        }

      // The decrypted bytes are zeroed on every outcome, after the viewer calls return.
      ArrayWiper.zeroArray( tmp );

      }
    }

  /**********************************************/
  }
