package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.soap.SoapException;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.MissingMimeTypeException;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.Attachment;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.MultipartParser;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSerializer;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableModel;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TreeSet;
import javax.mail.MessagingException;
import javax.swing.JTable;
import javax.swing.tree.DefaultTreeModel;

public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF, PromptableGuiIF,
        ThreadedFileDecryptorCallbackIF {
    ContentFormatter contentFormatter;
    ResourceBundle resourceBundle2 = null;
    boolean busy = false;
    boolean autoRefresh2 = true;
    boolean attachmentsIdle = true;
    Hashtable cache = null;
    BasicServicesMgr services = null;
    VaultletMailBlankNode remoteRootNode = null;
    VaultletMailBlankNode localRootNode = null;
    private Hashtable nodeCache = null;
    DefaultTreeModel treeModel = null;
    ArrayList currentMessages = null;
    VaultletMailData currentMail = null;
    VaultletMailMetaData2 currentMetaData = null;
    KSoapVaultletMailServiceProxy mailServiceProxy;
    JTable messageTable;
    VaultletMailFrame$ThreadedAddressBookLoader addressBookLoader;

    /**
     * Archives one message and returns its archived size, which is the large-attachment bytes plus
     * the payload size. For example, 1,200,000 + 3,500 gives 1,203,500. Any failure other than
     * cancellation is logged and returns 0, and in that case the cache entry is kept.
     */
    private int archiveThisMessage2(VaultletMailMetaData2 data, int messageNumber, String address)
            throws OperationCanceledException {
        if (debug) {
            System.out.println("archiveThisMessage(...) called for attachment [" + messageNumber + "]");
        }
        int archived = 0;
        int bytesArchived;
        try {
            Object[] args = {new Integer(messageNumber)};
            showError(MessageFormat.format(resourceBundle2.getString("vm.auto.archive.count.caption"), args));
            VaultletMailData mailData;
            ArrayList bodyParts = (mailData = data.loadData()).getBodyParts();
            int attachmentCount = 0;
            // Only attachments with serialization type 1 are counted. That count becomes the "y"
            // in the per-attachment "x of y" progress caption.
            if (bodyParts != null && bodyParts.size() > 0) {
                for (int index = 0; index < bodyParts.size(); index++) {
                    if (((Attachment) bodyParts.get(index)).getAttachmentSerializationType() == 1) {
                        attachmentCount++;
                    }
                }
            }
            int largeAttachmentBytes = 0;
            if (attachmentCount > 0) {
                largeAttachmentBytes = archiveThisMessagesLargeAttachments2(mailData, bodyParts, messageNumber,
                        attachmentCount);
            }
            showError(MessageFormat.format(resourceBundle2.getString("vm.auto.archive.count.caption"), args));
            // The status is set before moveFile is handed mailData.
            mailData.setStatusId(102);
            // Destinations are tried in a fixed order: a sender match goes to the secure root, a
            // recipient match to the archive root, and a type-five message to the cache root. If
            // none matches, the message is not moved, but the server status update below still
            // runs.
            if (VaultletMailUtils.matchesSender(data, address)) {
                data.moveFile(mailData, services.getLocalVaultletSecureRoot());
            } else if (VaultletMailUtils.matchesRecipient(data, address)) {
                data.moveFile(mailData, services.getLocalVaultletArchiveRoot());
            } else if (VaultletMailUtils.isTypeFive(data)) {
                data.moveFile(mailData, services.getLocalVaultletCacheRoot());
            } else {
                services.flagReportableBug(true);
                services.log("(archiveThisMessage) ElseCaseException: WTF?!?");
            }
            // Cancelling here leaves the file already moved locally but the server status not yet
            // updated.
            if (isCancelled()) {
                throw new OperationCanceledException();
            }
            mailServiceProxy.updateMailStatusForRecipient(mailData.getId(), 502);
            int extraBytes;
            bytesArchived = (extraBytes = largeAttachmentBytes + 0) + mailData.getPayloadSize();
        } catch (OperationCanceledException e) {
            OperationCanceledException cancel = e;
            throw e;
        } catch (Exception e) {
            services.flagReportableBug(true);
            services.logException("(archiveThisMessage) Unable to archive message in archiveThisMessage()", e);
            return 0;
        }
        // The entry is removed from the cache only after a successful archive.
        cache.remove(new Long(data.getId()));
        if (debug) {
            System.out.println("(archiveThisMessage) bytesArchived [" + bytesArchived + "]");
        }
        return bytesArchived;
    }

    /**
     * Consumes the list from its end, so each removal is at the tail. The list is empty on normal
     * return. After a cancellation it still holds the messages that were not yet archived. The
     * count is a 1-based position used in the captions.
     */
    private void archiveTheseMessages2(ArrayList list, String label, String address)
            throws OperationCanceledException {
        if (debug) {
            System.out.println("archiveTheseMessages(" + list.size() + ") called for [" + label + "]");
        }
        int count = 0;
        int totalBytes = 0;
        while (list.size() > 0) {
            VaultletMailMetaData2 data = (VaultletMailMetaData2) list.get(list.size() - 1);
            list.remove(list.size() - 1);
            count++;
            totalBytes += archiveThisMessage2(data, count, address);
            if (debug) {
                System.out.println("(archiveTheseMessages) bytesArchived [" + totalBytes + "]");
            }
        }
    }

    /**
     * Downloads every attachment with serialization type 1 into a file under the outbox root and
     * returns the total bytes read. Cancellation and IO failures propagate, and the stream is
     * closed in the finally block whichever way the method exits.
     */
    private int archiveThisMessagesLargeAttachments2(VaultletMailData data, ArrayList list, int messageNumber,
            int attachmentTotal) throws OperationCanceledException, IOException, SoapException {
        if (debug) {
            System.out.println("(archive by date/count/size) archiveThisMessagesLargeAttachments() called...");
        }
        int attachmentIndex = 0;
        FileOutputStream stream = null;
        int bytesWritten = 0;
        // The caption arguments are message number, attachment ordinal (filled in per attachment)
        // and total, as in message 3, attachment 2 of 5.
        Object[] args = {new Integer(messageNumber), "", new Integer(attachmentTotal)};
        try {
            try {
                for (int index = 0; index < list.size(); index++) {
                    if (isCancelled()) {
                        throw new OperationCanceledException();
                    }
                    Attachment attachment;
                    if ((attachment = (Attachment) list.get(index)).getAttachmentSerializationType() == 1) {
                        // Only type-1 attachments advance the ordinal, so it counts against the
                        // same attachmentCount total that the caller computed.
                        args[1] = new Integer(++attachmentIndex);
                        showProgress(0, MessageFormat.format(resourceBundle2.getString("vm.auto.archive.count.plus.attachment.x.of.y.caption"),
                                args));
                        String serializedName;
                        if ((serializedName = VaultletMailUtils.extractAttachmentName(attachment.getAttachmentContentType()) + ".vf4") == null) {
                            serializedName = attachment.getAttachmentFileName() + ".vf4";
                        }
                        File file = buildAttachmentFile(data, serializedName, services.getLocalVaultletOutboxRoot());
                        if (debug) {
                            System.out.println("localSerializedFileName [" + serializedName + "]");
                            System.out.println("localAttachmentFile [" + file.getAbsolutePath() + "]");
                        }
                        HttpURLConnection connection;
                        (connection = (HttpURLConnection) new URL(buildAttachmentUrl(data.getId(), attachment.getAttachmentFileName()))
                                .openConnection()).setUseCaches(false);
                        connection.setDoOutput(false);
                        connection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=utf-8");
                        connection.setDoInput(true);
                        connection.setRequestMethod("GET");
                        connection.connect();
                        int responseCode = connection.getResponseCode();
                        if (debug) {
                            System.out.println("Server response [" + responseCode + "]");
                        }
                        // A 404 is not treated as an error. The user is told, the local file is
                        // deleted (or marked for deletion at exit), and the method returns the
                        // bytes written so far, so the message is still archived.
                        if (responseCode == 404) {
                            Object[] args1 = {serializedName};
                            showMessage(MessageFormat.format(resourceBundle2.getString("attachment.not.found.on.server.dialog.standalone.msg"),
                                    args1), resourceBundle2.getString("vm.unexpected.archiving.problems.title"));
                            if (debug) {
                                System.out.println("Attachment [" + file.getName()
                                        + "] not found on server, continuing w/ archiving routine...");
                            }
                            list.remove(index);
                            if (!file.delete()) {
                                file.deleteOnExit();
                            }
                            return bytesWritten;
                        }
                        // A 403 or any other non-200 response becomes an IOException with a
                        // localized message. The catch below logs and rethrows it, and
                        // archiveThisMessage2 then returns 0 for the whole message.
                        if (responseCode == 403) {
                            Object[] args1 = {file.getName()};
                            throw new IOException(MessageFormat.format(resourceBundle2.getString("no.permissions.for.attachment.on.server.dialog.msg"),
                                    args1));
                        }
                        if (responseCode != 200) {
                            Object[] args1 = {file.getName()};
                            throw new IOException(MessageFormat.format(resourceBundle2.getString("server.error.getting.attachment.on.server.dialog.msg"),
                                    args1));
                        }
                        long contentLength = connection.getContentLength();
                        if (debug) {
                            System.out.print("Reading [" + contentLength + "] bytes... ");
                        }
                        if (isCancelled()) {
                            throw new OperationCanceledException("");
                        }
                        // The stream is assigned to the outer variable so the finally block can
                        // close it if the copy loop throws.
                        stream = new FileOutputStream(file);
                        BufferedInputStream input = new BufferedInputStream(connection.getInputStream(), 32000);
                        byte[] buffer = new byte[32000];
                        int totalRead = 0;
                        int lastPercent = 0;
                        int read;
                        while ((read = input.read(buffer)) > 0) {
                            stream.write(buffer, 0, read);
                            totalRead += read;
                            int percent;
                            // only check for cancellation when the progress percentage advances
                            if ((percent = (int) (totalRead * 100 / contentLength)) > lastPercent) {
                                // Remembering the last percent limits cancellation checks to about
                                // one per percent. For example, with 64,000 bytes expected, 16,000
                                // read gives 25, and the next check happens only when the percent
                                // passes 25.
                                lastPercent = percent;
                                if (isCancelled()) {
                                    throw new OperationCanceledException("");
                                }
                            }
                        }
                        // The data is flushed and synced to disk before the bytes are counted as
                        // archived, so a reported byte count refers to data that has reached the
                        // file.
                        stream.flush();
                        FileDescriptor fd;
                        (fd = stream.getFD()).sync();
                        IOUtil.closeOutputStreamBrusquely(stream);
                        connection.disconnect();
                        bytesWritten += totalRead;
                    }
                }
                return bytesWritten;
            } catch (OperationCanceledException e) {
                OperationCanceledException cancel = e;
                throw e;
            } catch (IOException e) {
                services.logException("Unable to archive message in archiveThisMessagesLargeAttachments()", e);
                throw e;
            }
        } finally {
            IOUtil.closeOutputStreamBrusquely(stream);
        }
    }

    /**
     * The sender match counts only for messages that are not constrained. Type-five messages and
     * recipient matches are always included. The result order follows Hashtable iteration and is
     * unspecified.
     */
    private ArrayList getMatchingMessages(String address) {
        ArrayList matches = new ArrayList<>();
        Collection values;
        for (Iterator iterator = (values = cache.values()).iterator(); iterator.hasNext();) {
            VaultletMailMetaData2 data = (VaultletMailMetaData2) iterator.next();
            VaultletMailMetaData2 candidate;
            if (VaultletMailUtils.matchesSender(candidate = data, address) && !candidate.isConstrained()
                    || VaultletMailUtils.isTypeFive(candidate)
                    || VaultletMailUtils.matchesRecipient(candidate, address)) {
                matches.add(candidate);
            }
        }
        return matches;
    }

    /**
     * Inserts a message keeping rows ordered by creation. If a row was selected, its id is
     * remembered and reselected after the insert, because the insert can shift indexes.
     */
    private void insertMessageIntoTableModel(VaultletMailTableModel model, VaultletMailDataNode node,
            VaultletMailMetaData2 data) {
        if (debug) {
            System.out.println("insertOneMessageIntoCurrentChronoTableModel( incomingMetadata ) called...");
        }
        int selectedIndex = -1;
        long previousId = -1L;
        ArrayList rows;
        if ((rows = model.getRows()).size() > 0 && messageTable.getSelectionModel().getMinSelectionIndex() >= 0) {
            if (debug) {
                System.out.println("getting current selection index");
            }
            selectedIndex = messageTable.getSelectionModel().getMinSelectionIndex();
            previousId = model.getRow(selectedIndex).getId();
        } else if (debug) {
            System.out.println("no items selected in target list, doing NOTHING!");
        }
        VaultletMailMetaData2 last;
        // Appends when the list is empty or the last row compares as -1 against the new message.
        // Otherwise it inserts before the first row that compares as 1. For example, with rows
        // created at 10, 20, 30, a new 15 goes to index 1 and a new 40 is appended.
        if (rows.size() > 0 && (last = (VaultletMailMetaData2) rows.get(rows.size() - 1)).compareByCreation(data) != -1) {
            for (int i = 0; i < rows.size(); i++) {
                VaultletMailMetaData2 existing;
                if ((existing = (VaultletMailMetaData2) rows.get(i)).compareByCreation(data) == 1) {
                    model.insertRow(data, i, false);
                    break;
                }
            }
        } else {
            model.appendRow(data, false);
        }
        updateNodeLater2(treeModel, node);
        currentMessages = model.getRows();
        // When a selection existed, the table is not repopulated. If the remembered id is no
        // longer found, the selection is left as it is.
        if (selectedIndex != -1) {
            if (debug) {
                System.out.println("iterating list to find previouslySelectedId [" + previousId + "]");
            }
            for (int i = 0; i < rows.size(); i++) {
                if (((VaultletMailMetaData2) rows.get(i)).getId() == previousId) {
                    if (debug) {
                        System.out.println("found and re-selecting previouslySelectedId [" + previousId + "]");
                    }
                    messageTable.setRowSelectionInterval(i, i);
                    return;
                }
            }
            return;
        }
        // Without a prior selection, the table is rebuilt for the node's columns and the first row
        // is selected.
        populateTable2(rows, columnNamesFor(node), columnModelFor(node));
        messageTable.setRowSelectionInterval(0, 0);
    }

    /**
     * A null list yields a new empty list. A list of 0 or 1 elements is returned as the same
     * object. Larger lists are sorted by natural ordering through a TreeSet, which drops elements
     * that compare equal.
     */
    private ArrayList sortMessageList(ArrayList list) {
        if (debug) {
            System.out.println("sortDataTreeNodes() called...");
        }
        if (list == null) {
            if (debug) {
                System.out.println("sortDataTreeNodes() called... BAILING, unsortedList == NULL!");
            }
            return new ArrayList<>(0);
        }
        if (list.size() <= 1) {
            if (debug) {
                System.out.println("sortDataTreeNodes() called... BAILING, as there's no need to sort [" + list.size()
                        + "] elements!");
            }
            return list;
        }
        TreeSet set = new TreeSet<>(list);
        if (debug) {
            System.out.println("calling castTreeSetToArrayList(), w/ treeSet.size() [" + set.size() + "]");
        }
        return VaultletMailUtils.toArrayList(set);
    }

    /**
     * The key is the root's hash code + node name + child tooltip, so the same names under the
     * local and remote trees get different keys. A later child with the same key replaces the
     * earlier one.
     */
    private void registerNodeInLocator(VaultletMailBlankNode node, VaultletMailBlankNode child) {
        if (isLocalNode2(node)) {
            if (debug) {
                System.out.println("Adding new LOCAL node to global locator [" + localRootNode.hashCode() + node.getName() + child.getTooltip()
                        + "]");
            }
            nodeCache.put(localRootNode.hashCode() + node.getName() + child.getTooltip(), child);
            return;
        }
        nodeCache.put(remoteRootNode.hashCode() + node.getName() + child.getTooltip(), child);
        if (debug) {
            System.out.println("Adding new REMOTE node to global locator [" + remoteRootNode.hashCode() + node.getName() + child.getTooltip() + "]");
        }
    }

    private boolean isLocalNode2(VaultletMailBlankNode node) {
        return localRootNode.isNodeDescendant(node);
    }

    /**
     * Returns an HTML font fragment. The branches are tested in order and the first match wins.
     * The blue colour is used only when verification succeeds.
     */
    private String getSignatureStatus2(VaultletMailData data, byte[] signatureBytes, boolean checkSignature) {
        if (debug) {
            System.out.println("getSignatureStatus(...) called for mail.getId() [" + data.getId() + "]");
        }
        StringBuffer buffer = new StringBuffer(128);
        try {
            // Full verification needs a signing key pair id, a positive sender id, a type other
            // than 2 (receipts) and a non-empty signature.
            if (checkSignature && data.getSigningKeyPairId() != 0L && data.getSenderId() > 0L && data.getTypeId() != 2
                    && data.getSignature() != null && !data.getSignature().equals("")) {
                boolean verified;
                if (verified = verifySignature(data, signatureBytes)) {
                    buffer.append("<font color='#1B429A'>");
                    buffer.append(resourceBundle2.getString("vm.rendering.signature.verified"));
                } else {
                    buffer.append("<font color='FE9929'>");
                    buffer.append(resourceBundle2.getString("vm.rendering.signature.not.verified"));
                }
                buffer.append("</font>");
            } else if (checkSignature && data.getTypeId() == 2) {
                buffer.append("<font color='FE9929'>");
                buffer.append(resourceBundle2.getString("vm.rendering.no.signature.for.receipts"));
                buffer.append("</font>");
            } else if (checkSignature && data.getSenderId() == 0L && data.getOriginId() == 1L) {
                buffer.append("<font color='FE9929'>");
                buffer.append(resourceBundle2.getString("vm.rendering.no.signature.supplied"));
                buffer.append("</font>");
            } else if (checkSignature && data.getSenderId() == 0L && data.getOriginId() == 0L) {
                buffer.append("<font color='FE9929'>");
                buffer.append(resourceBundle2.getString("vm.rendering.no.signature.supplied.for.external.msgs"));
                buffer.append("</font>");
            } else if (checkSignature && data.getSigningKeyPairId() == 0L && data.getSenderId() != 0L
                    || data.getSignature() == null || data.getSignature().equals("")) {
                buffer.append("<font color='FE9929'>");
                buffer.append(resourceBundle2.getString("vm.rendering.msg.not.signed"));
                buffer.append("</font>");
            } else if (checkSignature && data.getSigningKeyPairId() != 0L && data.getSenderId() != 0L
                    && (data.getSignature() == null || data.getSignature().equals(""))) {
                buffer.append("<font color='FE9929'>");
                buffer.append(resourceBundle2.getString("vm.rendering.missing.signature"));
                buffer.append("</font>");
            } else {
                buffer.append("<font color='FE9929'>");
                buffer.append(resourceBundle2.getString("vm.rendering.incomplete.signature.verification"));
                buffer.append("</font>");
            }
        } catch (Exception e) {
            buffer.append("<font color='FE9929'>");
            buffer.append(resourceBundle2.getString("vm.rendering.unable.to.finish.signature.verification"));
            buffer.append("</font>");
            services.logException("Unable to verify message signature", e);
            if (!VaultletMailMetaData2.hasScopeConstraints(data)) {
                if (debug) {
                    System.out.println("Removing borked signature...");
                }
                try {
                    currentMail.setSignature("");
                    currentMetaData.updateFromData(data);
                    if (debug) {
                        System.out.println("Removing borked signature... Done!");
                    }
                } catch (Exception e1) {
                    services.logException("Unable to remove BORKED signature permanently", e1);
                }
            }
            if (debug) {
                try {
                    System.out.println("currentVMail [" + new String(VaultletMailSerializer.serialize(data)) + "]");
                } catch (IOException e1) {
                    services.logException("Unable to remove BORKED signature permanently", e1);
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the body unchanged unless it is multipart and contains the wanted MIME type. A
     * requested type that is absent falls back to text/plain. For example, asking for text/html
     * when only text/plain exists extracts the text/plain part.
     */
    public final String decodeMessageBody(String contentTypeHeader, String body, String defaultCharset,
            String mimeType) throws IOException, MessagingException, UnsupportedEncodingException {
        if (debug) {
            System.out.println("doConditionalMultipartExtractionAndQuotedPrintableDecoding() called...");
        }
        // The parser's verbose and debug settings are static, so they are reset on every call and
        // apply to all parsers.
        MultipartParser.resetVerbose(false);
        if (!MultipartParser.containsMimeType(body, mimeType) && !mimeType.equalsIgnoreCase("text/plain")) {
            if (debug) {
                System.out.println("resetting requested MIME type [" + mimeType + "] to 'text/plain'");
            }
            mimeType = "text/plain";
        }
        if (debug) {
            System.out.println("preparing to check contentType to see if it's isParsableAsMultipart(" + contentTypeHeader + ")...");
        }
        if (!MultipartParser.isMultipart(contentTypeHeader) && !MultipartParser.isMultipart(body)
                || !MultipartParser.containsMimeType(body, mimeType)) {
            if (debug) {
                System.out.println("Doing nothing, msg IS NOT quoted-printable encoded");
            }
            return body;
        }
        MultipartParser parser = new MultipartParser(body, contentTypeHeader);
        MultipartParser.setDebug(debug);
        if (parser.hasBoundary()) {
            if (debug) {
                System.out.println("a valid boundary value WAS found");
            }
            try {
                parser.parseParts();
                return parser.getPartByMimeType(mimeType, true, defaultCharset);
            } catch (MissingMimeTypeException e) {
                services.logException("MissingMimeTypeException in doConditionalMultipartExtractionAndQuotedPrintableDecoding()...", e);
                if (!MultipartParser.hasQuotedPrintable(body) && !MultipartParser.hasQuotedPrintable(contentTypeHeader)) {
                    return body;
                }
                return MultipartParser.decodeQuotedPrintable(contentTypeHeader, body, defaultCharset);
            } catch (IllegalArgumentException e) {
                services.logException("IllegalArgumentException in doConditionalMultipartExtractionAndQuotedPrintableDecoding()...", e);
                return body;
            }
        }
        if (debug) {
            System.out.println("Can't find a good boundary, so just bailing w/ the default msg");
        }
        return body;
    }

    /**
     * Priority 1 is Thread.MIN_PRIORITY, so decryption yields to the Swing event thread.
     */
    private void startSpecialDeliveryDecryptor(String xmlContent, boolean scopeFlag, boolean autoOpen) {
        if (debug) {
            System.out.println("beginThreadedSpecialDeliveryDecryptor() called...");
        }
        VaultletMailFrame$ThreadedSpecialDeliveryDecryptor decryptor;
        (decryptor = new VaultletMailFrame$ThreadedSpecialDeliveryDecryptor(this, xmlContent, scopeFlag, autoOpen, this)).setPriority(1);
        decryptor.start();
    }
}
