package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;

/**
 * Downloads an attachment to a file with progress feedback. Afterwards it either copies the file
 * to a final location or hands it on, depending on the flags.
 */
public class VaultletMailFrame$ThreadedAttachmentDownloader extends Thread
  {
  /*==========================================*
   * FIXME: BOILERPLATE - VARIABLE DECLARATIONS
   *==========================================*/

  private File targetFile = null;
  
  private File finalFile = null;
  
  private String attachmentName = null;
  
  private long attachmentId;

  private boolean completed = false;

  private boolean deleteUponSerialization = false;

  private boolean serialized = false;

  private boolean verbose = false;

  private boolean finalFileSet = false;
  
  private VaultletMailFrame ownerFrame;

  /*==========================================*
   * FIXME: BOILERPLATE - CONSTRUCTORS
   *==========================================*/

  public VaultletMailFrame$ThreadedAttachmentDownloader(
    VaultletMailFrame owner,
    File targetFile,
    String attachmentName,
    long attachmentId,
    boolean deleteUponSerialization,
    boolean serialized
    )
    {
    this.ownerFrame = owner;
    this.targetFile = targetFile;
    this.attachmentName = attachmentName;
    this.attachmentId = attachmentId;
    this.deleteUponSerialization = deleteUponSerialization;
    this.serialized = serialized;
    }

  /*==========================================*
   * FIXME: BOILERPLATE - PUBLIC METHODS
   *==========================================*/

  public final void setVerbose(
    boolean newState
    )
    {
    verbose = newState;
    }

  public final void setFinalFileSet( boolean newState )
    {
    finalFileSet = true;
    }

  public final void setFinalFile( File finalFile )
    {
    this.finalFile = finalFile;
    }

  @Override
  public void run()
    {
    FileOutputStream fos = null;

    File tmpFile = null;
    
    if (verbose)
    System.out.println( "ThreadedAttachmentDownloader.run() called, deleteUponSerialization [" + deleteUponSerialization + "]" );

    try
      {
      ownerFrame.showProgress(
        ownerFrame.resources.getString( "vm.attachment.download.status.title" ),
        ownerFrame.resources.getString( "vm.attachment.download.status.msg.1" ),
        0,
        true
        );

      yield();

      // For a plain download without a final file, the given file is kept in tmpFile. The data
      // goes to the temp directory under the target's name plus the attachment's extension. For
      // example, target "abc" and attachment "report.pdf" give "abc.pdf". A name with no dot makes
      // substring(-1) throw, which ends in the generic error dialog.
      if( !finalFileSet && !serialized )
        {
        tmpFile = targetFile;

        int lastDotIndex = attachmentName.lastIndexOf( "." );

        targetFile = new File(
          ownerFrame.config.getTempDirectory() +
          File.separator +
          targetFile.getName() +
          attachmentName.substring(lastDotIndex)
          );
        }
      
      String targetFileName = targetFile.getName();
      
      
      
      if( ownerFrame.isProgressCanceled() )
        {
        throw( new OperationCanceledException( "" ) );
        }
      
      ownerFrame.updateProgress(
        0,
        MessageFormat.format(
          ownerFrame.resources.getString( "vm.attachment.download.status.msg.2" ),
          new Object[]{ targetFileName }
          )
        );

      yield();
      
      HttpURLConnection conn;
      URL url;

      url = new URL( VaultletMailFrame.access$19700( ownerFrame, attachmentId, attachmentName ) );
      conn = (HttpURLConnection)url.openConnection();

      conn.setUseCaches( false );
      conn.setDoOutput( false );

      conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded; charset=utf-8" );
      conn.setDoInput( true );
      conn.setRequestMethod( "GET" );

      conn.connect();
      
      int responseCode = conn.getResponseCode();
      
      if (verbose)
      System.out.println( "Server response [" + responseCode + "]" );
      
      // Not found, forbidden and every other non-200 response each show their own dialog. They
      // then leave through OperationCanceledException, so the generic error dialog is not shown as
      // well.
      if( responseCode == HttpURLConnection.HTTP_NOT_FOUND )
        {
        ownerFrame.showError(
          MessageFormat.format(
            ownerFrame.resources.getString( "attachment.not.found.on.server.standalone.msg" ),
            new Object[]{ targetFile.getName() }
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
            new Object[]{ targetFile.getName() }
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
            new Object[]{ targetFile.getName() }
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

      if (verbose)
      System.out.print( "Reading [" + filesize + "] bytes... " );
      
      ownerFrame.updateProgress(
        0,
        MessageFormat.format(
          ownerFrame.resources.getString( "vm.attachment.download.status.msg.3" ),
          new Object[]{
          targetFileName,
          new Integer( 0 ),
          new Long( filesize )
          }
          )
        );
      
      fos = new FileOutputStream( targetFile );
        
      BufferedInputStream bis = new BufferedInputStream( conn.getInputStream(), 32000 );

      byte[] bytes = new byte[32000];
      
      int bytesRead = 0;
      
      int totalBytesRead = 0;
      
      int previousPercentComplete = 0;
      
      int percentComplete = 0;
      
      // read() returns -1 at end of stream, which ends the loop.
      while( ( bytesRead = bis.read(bytes) ) > 0 )
        {
        fos.write( bytes, 0, bytesRead );
        
        totalBytesRead += bytesRead;
        
        // The 100L makes the product a long before the division. For example, 50,000 of 200,000
        // bytes gives 25. Updates and cancel checks happen only when the whole percentage rises.
        // An unknown length of -1 keeps the value negative, so neither happens until the end.
        percentComplete = (int)( ( totalBytesRead * 100L ) / filesize );
        
        if( percentComplete > previousPercentComplete )
          {
          previousPercentComplete = percentComplete;

          if( ownerFrame.isProgressCanceled() )
            {
            throw( new OperationCanceledException( "" ) );
            }
            
          ownerFrame.updateProgress(
            percentComplete,
            MessageFormat.format(
              ownerFrame.resources.getString( "vm.attachment.download.status.msg.3" ),
              new Object[]{
              targetFileName,
              new Integer( totalBytesRead ),
              new Long( filesize )
              }
              )
            );

          yield();

          }

        }
        
      ownerFrame.updateProgress(
        100,
        MessageFormat.format(
          ownerFrame.resources.getString( "vm.attachment.download.status.msg.4" ),
          new Object[]{ targetFileName }
          )
        );

      yield();
      
      // Flushed and synced to disk before closing, so the file is complete before it is copied or
      // handed on.
      fos.flush();
      FileDescriptor fd = fos.getFD();
      fd.sync();
      
        {
        // Runs only for a serialized download that was flagged for deletion.
        if( deleteUponSerialization && serialized )
          {
          VaultletMailFrame.access$21100( ownerFrame, false );
          }
        
        if (verbose)
        System.out.println( "Done!" );
        
        ownerFrame.updateProgress(
          100,
          MessageFormat.format(
            ownerFrame.resources.getString( "vm.attachment.download.status.msg.5" ),
            new Object[]{ targetFileName }
            )
          );
          
        IOUtil.closeOutputStreamBrusquely( fos );
      
        // Set only after the data is synced and the stream closed. The finally block decides what
        // to do next based on this flag.
        completed = true;
        
        ownerFrame.hideProgress();
        }
      }
    catch( OperationCanceledException oce ) // user bailed
      {
      try
        {
          {
          // A canceled or refused download leaves the target file to be deleted at JVM exit, not
          // right away.
          targetFile.deleteOnExit();
          }
        }
      catch( Exception eeek )
        {
        if (verbose)
        System.out.println( "problems cleaning up after canceled download of serialized attachmnt: " + eeek.getMessage() );
        }
      }
    catch( Exception e )
      {
      ownerFrame.showError( (ownerFrame.resources.getString( "vm.attachment.download.problems.msg" ) + e.getMessage()), ownerFrame.resources.getString( "vm.attachment.download.problems.title" ) );
      }
    finally
      {
      IOUtil.closeOutputStreamBrusquely( fos );
      ownerFrame.hideProgress();
      
      // A completed download with a final file is copied there. A completed plain download is
      // handed on together with tmpFile. Every other outcome leaves attachmentReady false.
      if( completed && finalFileSet )
        {     
        ownerFrame.attachmentReady = true;
        ownerFrame.copyAttachment( targetFile, finalFile );
        }
      // ORIGINAL DOWNLOADABLE ATTACHMENT, *NOT* SERIALIZATION, DOWNLOAD, CONTINUE!
      else if( completed && !serialized )
        {
        ownerFrame.attachmentReady = false;
        VaultletMailFrame.access$21300( ownerFrame, targetFile, tmpFile, false, true );
        }
      else
        {
        ownerFrame.attachmentReady = false;
        }
      
      
      }
    }

  /**********************************************/
  /**********************************************/

  }
