package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.printing.PlainTextPrinter;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSerializer;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;

/**
 * Background thread that decrypts, renders and prints one message, stepping the progress from 25
 * to 100. The progress is dismissed in every case.
 */
public class VaultletMailFrame$ThreadedPrinter extends Thread
   {
      private VaultletMailData mailData = null;
      private VaultletMailFrame frame;

      public VaultletMailFrame$ThreadedPrinter (VaultletMailFrame frame, VaultletMailData currentMailData)
         {
            super();
            this.frame = frame;
            mailData = currentMailData;
         }
      @Override
      public void run()
         {
            PlainTextPrinter printer = new PlainTextPrinter();
            printer.setDebug (frame.debug);

            try
               {
                  frame.startProgress (frame.resourceBundle.getString("vm.print.status.title"),
                     frame.resourceBundle.getString("vm.print.status.msg.1"), 25, true);

                  // Scope constraints are checked only for type 0, so any other type prints as
                  // unscoped.
                  boolean scoped = mailData.getTypeId() == 0 && VaultletMailMetaData2.hasScopeConstraints (mailData);

                  String messageContent = null;
                  String messageSignature = "";
                  try
                     {
                        byte decryptedMessage[] = frame.decryptMessage (mailData);

                        // A signature is checked only when both the sender id and the signing key
                        // pair id are positive. Otherwise the external-message text is used.
                        if (mailData.getSenderId() > 0 && mailData.getSigningKeyPairId() > 0)
                           try
                              {
                                 boolean verified = frame.verifyMessageSignature (mailData, decryptedMessage);

                                 if (verified)
                                    messageSignature = frame.resourceBundle.getString("vm.rendering.message.signature.verified");
                                 else
                                    messageSignature = frame.resourceBundle.getString("vm.rendering.message.signature.not.verified");
                              }catch (FatalCryptoException e)
                                 {
                                    frame.settings.logError ("Unable to verify message signature for printing", e);

                                    if (frame.debug)
                                       System.out.println ("currentVMail [" + new String (VaultletMailSerializer.serialize (frame.currentMail)) + "]");

                                    messageSignature = frame.resourceBundle.getString("vm.rendering.message.unable.to.verify.signature");
                                 }
                        else
                           messageSignature = frame.resourceBundle.getString("vm.rendering.message.external.messages.are.not.signed");

                        messageContent = new String (decryptedMessage);
                     }catch (Exception e)
                        {
                           // A decryption failure does not stop printing: the error text is
                           // printed in place of the body.
                           messageContent = frame.resourceBundle.getString("vm.rendering.unable.to.decrypt.message");
                           e.printStackTrace();
                        }

                  // Rendering and the subject use frame.currentMail, while decryption used the
                  // mailData given to the constructor.
                  StringBuffer messageBuffer = frame.renderer.renderMessage2 (frame.currentMail, VaultletMailUtils.unwrapSubject2 (frame.currentMail), messageContent,
                         messageSignature, frame.mailServer.getCachedServerTime (false), scoped, frame.headerCheckBox.isSelected());

                  if (frame.isCancelled())
                     throw new OperationCanceledException("");

                  frame.showProgress (50, frame.resourceBundle.getString("vm.print.status.msg.2"));

                  frame.setBusyCursor(true);
                  StringBuffer sb = new StringBuffer ("VaultletMail");
                  sb.append (" Subject: ");
                  sb.append (VaultletMailUtils.unwrapSubject2 (frame.currentMail));
                  // A false result from attemptToPrint is treated as a cancel, so the run ends
                  // without a problem message.
                  if (!printer.attemptToPrint (messageBuffer.toString(), sb.toString()))
                     throw new OperationCanceledException();
                  frame.setBusyCursor(false);

                  // Each pause is 250 ms, so the last three progress steps add about 750 ms after
                  // printing returns.
                  sleep (250);
                  frame.showProgress (75, frame.resourceBundle.getString("vm.print.status.msg.3"));

                  sleep (250);
                  if (frame.isCancelled())
                     throw new OperationCanceledException("");

                  frame.showProgress (100, frame.resourceBundle.getString("vm.print.status.msg.4"));

                  sleep (250);

                  printer.reset();
               }catch (OperationCanceledException e) {}
                  catch (Exception e)
                     {
                        frame.showMessage (frame.resourceBundle.getString("vm.print.problems.msg") + e.getMessage(),
                           frame.resourceBundle.getString("vm.print.problems.title"));
                     }finally
                        {
                           frame.dismiss();
                        }
         }
   }
