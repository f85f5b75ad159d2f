package com.lannotia.vaultletsuite.vaultletmail;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * This class encapsulates the metadata for a VaultletMail object. The mail data itself is kept either
 * in a compressed file below a serialization directory or compressed in memory.
 */
public class VaultletMailMetaData2 implements Comparable {

    // Static Globals
    private static boolean debugLogging = false;
    private static boolean trashTracking = false;
    private static String localDomain = "";

    /**
     * sets debug logging for the class as well as the VaultletMailUtils classes
     * @param newDebugLogging
     */
    public static void setDebugLogging(boolean newDebugLogging) {
        debugLogging = newDebugLogging;
    }


    /**
     * disables trash tracking; the argument is ignored
     * @param newTrackTrash
     */
    public static void disableTrashTracking(boolean newTrackTrash) {
        trashTracking = false;
    }


    /**
     * Sets the local domain used for subtype decisions
     * @param newLocalDomain
     */
    public static void setLocalDomain(String newLocalDomain) {
        localDomain = newLocalDomain;
    }



    private String recipient;
    private String sender;
    private String subject;
    private transient String charset;

    private String userAccount;

    private long mailId;
    private long creationMillis;
    private transient int year;
    private transient int month;
    private int statusId;
    private int typeId;
    private int subtypeId;

    // true when the mail has scope control, a view limit, an expiration or a self destruct time set
    private transient boolean constrained;

    // Local file system folder to which the compressed XML documents are written
    private transient String serializationDirectory;

    // Always set to true by the constructors; only reported by toString()
    private transient boolean blockOnWrites;
    private transient boolean cacheBytesLocally;

    // Compressed XML of the mail data when it is not file backed
    private transient byte[] zippedData;

    private int version;
    private long userId;
    private long refersToId;

    private boolean encrypted;

    private transient boolean extendedFileName = true;
    private transient boolean useDateDirectories = true;


    /**
     * Default constructor, leaves the serialization directory unset
     */
    public VaultletMailMetaData2() {
        year = 0;
        month = 0;
        constrained = true;
    }



    private static int computeSubtype(VaultletMailData vm) {
        if (vm.getSubtypeId() != 0) {
            return vm.getSubtypeId();
        }

        boolean plainText = (vm.getTypeId() == 0);
        boolean sent = (vm.getTypeId() == 5);
        boolean receipt = (vm.getTypeId() == 2);

        // 1) plain mail whose sender is in the local domain
        if (plainText && VaultletMailUtils.getDomainPart(vm.getFroms()[0]).endsWith(localDomain)) {
            if (debugLogging) System.out.println("Returning [MSG_SUBTYPE_VAULTLETMAIL]");
            return 1;
        }

        // 2) plain mail whose sender is outside the local domain
        if (plainText && !VaultletMailUtils.getDomainPart(vm.getFroms()[0]).endsWith(localDomain)) {
            if (debugLogging) System.out.println("Returning [MSG_SUBTYPE_PLAINTEXT]");
            return 4;
        }

        // 3) One to One sent to a VaultletSystem user from another VaultletSystem user
        if (sent && vm.getTos().length == 1 && vm.getCcs().length == 0 && vm.getBccs().length == 0 && VaultletMailUtils
            .getDomainPart(vm.getTos()[0]).endsWith(
                localDomain)) {
            if (debugLogging) System.out.println("Returning [MSG_SUBTYPE_VAULTLETMAIL]");
            return 1;
        }

        // 4) See if it's a sent message
        if (sent) {
            // these work for multiple addressees
            int totalNbrRecipients = vm.getTos().length + vm.getCcs().length + vm.getBccs().length;
            int internalDomainRecipients = 0;
            int externalDomainRecipients = 0;

            for (int i = 0; i < vm.getTos().length; i++) {
                if (VaultletMailUtils.getDomainPart(vm.getTos()[i]).endsWith(localDomain)) {
                    internalDomainRecipients++;
                } else {
                    externalDomainRecipients++;
                }
            }

            for (int i = 0; i < vm.getCcs().length; i++) {
                if (VaultletMailUtils.getDomainPart(vm.getCcs()[i]).endsWith(localDomain)) {
                    internalDomainRecipients++;
                } else {
                    externalDomainRecipients++;
                }
            }

            for (int i = 0; i < vm.getBccs().length; i++) {
                if (VaultletMailUtils.getDomainPart(vm.getBccs()[i]).endsWith(localDomain)) {
                    internalDomainRecipients++;
                } else {
                    externalDomainRecipients++;
                }
            }

            if (internalDomainRecipients == totalNbrRecipients) {
                if (debugLogging)
                    System.out.println("Returning [MSG_SUBTYPE_VAULTLETMAIL]");
                return 1;
            } else if (externalDomainRecipients == totalNbrRecipients) {
                if (debugLogging)
                    System.out.println("Returning [MSG_SUBTYPE_PLAINTEXT]");
                return 4;
            } else {
                if (debugLogging) System.out.println("Returning [MSG_SUBTYPE_MIXED]");
                return 5;
            }
        } // end if sent

        if (receipt) {
            if (debugLogging)
                System.out.println("Returning receipt of type [MSG_SUBTYPE_VAULTLETMAIL]");
            return 1;
        }

        // 5) Couldn't determine
        if (debugLogging)
            System.out.println("Returning subtype [MSG_SUBTYPE_UNKNOWN]");
        return 0;
    } // end computeSubtype()


    private void updateYearMonth(long theCreationMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(theCreationMillis);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
    }


    public final void enableExtendedFileName(boolean newSetting) {
        extendedFileName = true;
    }


    public final void setUseDateDirectories(boolean newUseDateDirectories) {
        useDateDirectories = newUseDateDirectories;
    }


    // ------------------------------------------------ CONSTRUCTOR METHODS ---------------------------------------------

    /**
     * Builds the metadata from a mail object and stores the mail either below the named local
     * serialization directory or compressed in memory.
     * @param vm
     * @param userId
     * @param userAccount
     * @param newSerializationDirectory
     * @throws IOException
     */
    public VaultletMailMetaData2(VaultletMailData vm, long userId, String userAccount, String newSerializationDirectory, boolean verySlowData,
            boolean forNotify)
    throws IOException {
        this.userAccount = userAccount;
        serializationDirectory = newSerializationDirectory;
        blockOnWrites = true;
        cacheBytesLocally = true;

        mailId = vm.getId();
        version = vm.getVersion();
        VaultletMailUtils.setDebug(debugLogging);
        charset = VaultletMailUtils.getWorkingCharset(vm);

        this.userId = userId;
        refersToId = vm.getRefersToId();
        recipient = vm.getRecipient();
        sender = vm.getFroms()[0];  // We explicitly take only the first if mail has more than one
        subject = vm.getSubject();
        creationMillis = vm.getCreationMillis();
        if (trashTracking) vm.getInTrashSinceMillis();
        encrypted = vm.getEncrypted();
        typeId = vm.getTypeId();
        subtypeId = computeSubtype(vm);
        statusId = vm.getStatusId();

        updateYearMonth(creationMillis);
        constrained = hasScopeConstraints(vm);

        if (isFileBacked()) {
            File stateFile = new File(buildFilePath(serializationDirectory));
            writeToFile(serializeToXml(vm), stateFile, true);
        } else {
            // if not file backed, compress in a byte buffer
            try {
                zippedData = GzipUtil.zip(serializeToXml(vm));
            } catch (MaximumInputExceededException m) {
                throw new IOException("VaultletMail data exceeds size limits");
            }
        }

    }


    /**
     * Builds the metadata from the XML bytes of a mail object and stores those bytes either below the named local
     * serialization directory or compressed in memory.
     * @param vmBytes
     * @param userId
     * @param userAccount
     * @param newSerializationDirectory
     * @throws IOException
     */
    public VaultletMailMetaData2(byte[] vmBytes, long userId, String userAccount, String newSerializationDirectory, boolean verySlowData,
            boolean forNotify)
    throws IOException {
        this.userAccount = userAccount;
        serializationDirectory = newSerializationDirectory;
        blockOnWrites = true;
        cacheBytesLocally = true;

        // necessary to deserialize to check for the flags in the mail message itself
        VaultletMailData vm = deserializeFromXml(vmBytes);

        mailId = vm.getId();
        version = vm.getVersion();
        VaultletMailUtils.setDebug(debugLogging);
        charset = VaultletMailUtils.getWorkingCharset(vm);

        this.userId = userId;
        refersToId = vm.getRefersToId();
        recipient = vm.getRecipient();
        sender = vm.getFroms()[0];
        subject = vm.getSubject();
        creationMillis = vm.getCreationMillis();
        if (trashTracking) vm.getInTrashSinceMillis();
        encrypted = vm.getEncrypted();
        typeId = vm.getTypeId();
        subtypeId = computeSubtype(vm);
        statusId = vm.getStatusId();

        constrained = hasScopeConstraints(vm);

        updateYearMonth(creationMillis);

        if (isFileBacked()) {
            File stateFile = new File(buildFilePath(serializationDirectory));
            writeToFile(vmBytes, stateFile, true);
        } else {
            // if not file backed, compress in a byte buffer
            try {
                zippedData = GzipUtil.zip(vmBytes);
            } catch (MaximumInputExceededException m) {
                throw new IOException("VaultletMail data exceeds size limits");
            }
        }

    }


    /**
     * Builds the metadata by reading the mail object from the given file instead of from the bytes of a mail object
     * @param file
     * @param userId
     * @param userAccount
     * @throws IOException
     */
    public VaultletMailMetaData2(File file, String newSerializationDirectory, String userAccount, long userId,
            boolean verySlowCache, boolean forNotify)
    throws IOException {
        this.userAccount = userAccount;
        this.userId = userId;
        serializationDirectory = newSerializationDirectory;
        blockOnWrites = true;
        cacheBytesLocally = true;

        // read before assigning member vars so we can run mail thru the constraint flag test
        VaultletMailData vm = readFromFile(file);

        creationMillis = vm.getCreationMillis();
        if (trashTracking) vm.getInTrashSinceMillis();
        encrypted = vm.getEncrypted();
        sender = vm.getFroms()[0];
        mailId = vm.getId();
        version = vm.getVersion();
        VaultletMailUtils.setDebug(debugLogging);
        charset = VaultletMailUtils.getWorkingCharset(vm);
        recipient = vm.getRecipient();
        refersToId = vm.getRefersToId();
        statusId = vm.getStatusId();
        subject = vm.getSubject();
        typeId = vm.getTypeId();
        subtypeId = computeSubtype(vm);

        constrained = hasScopeConstraints(vm);
        updateYearMonth(creationMillis);

        if (!isFileBacked()) {
            // if not file backed, compress in a byte buffer
            try {
                zippedData = GzipUtil.zip(serializeToXml(vm));
            } catch (MaximumInputExceededException m) {
                throw new IOException("VaultletMail data exceeds size limits");
            }
        }

    }



    /**
     * Updates all this objects state variables with the data from the vaultlet mail arg, serializes
     * the new mail object to this object's local file store at serializationDirectory or compresses it in memory
     * @param newData
     */
    public final void updateFromData(VaultletMailData newData)
    throws IOException {
        mailId = newData.getId();
        version = newData.getVersion();
        VaultletMailUtils.setDebug(debugLogging);
        charset = VaultletMailUtils.getWorkingCharset(newData);

        refersToId = newData.getRefersToId();
        recipient = newData.getRecipient();
        sender = newData.getFroms()[0];
        subject = newData.getSubject();
        creationMillis = newData.getCreationMillis();
        if (trashTracking) newData.getInTrashSinceMillis();
        encrypted = newData.getEncrypted();
        typeId = newData.getTypeId();
        subtypeId = computeSubtype(newData);
        statusId = newData.getStatusId();
        constrained = hasScopeConstraints(newData);
        updateYearMonth(creationMillis);

        File newStateFile = new File(buildFilePath(serializationDirectory));

        if (isFileBacked()) {
            writeToFile(serializeToXml(newData), newStateFile, true);
        } else {
            try {
                zippedData = GzipUtil.zip(serializeToXml(newData));
            } catch (MaximumInputExceededException m) {
                throw new IOException("VaultletMail data exceeds size limits");
            }
        }

    }


    /**
     * This method encodes business logic related to the state of a VaultletMail object and whether or not to keep the
     * mail data in a file, or the mail data should be serialized & compressed and stored in
     * the main memory of the JVM.  It is used extensively by this class only.
     * @return
     */
    private boolean isFileBacked() {
        if (constrained && typeId == 0) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Tells whether the mail has scope control, a view limit, an expiration or a self destruct time set
     * @param vm
     * @return
     */
    public static boolean hasScopeConstraints(VaultletMailData vm) {
        if (vm.getScopeControl() || vm.getMaxViews() > 0 || vm.getExpirationMillis() > 0 || vm.getSelfDestructMillis() > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Restores the vaultletmail data object, either from the file built from the serialization directory
     * or by decompressing the zipped data stored in RAM.  Tightly coupled with readFromFile() and writeToFile()
     * @return
     * @throws IOException
     */
    public final VaultletMailData loadData()
    throws IOException {
        File file = new File(buildFilePath(serializationDirectory));

        if (isFileBacked()) {
            return readFromFile(file);
        } else {
            try {
                byte[] zippedVaultletMailObject = zippedData;
                return deserializeFromXml(GzipUtil.unzip(zippedVaultletMailObject));
            } catch (MaximumInputExceededException m) {
                throw new IOException("VaultletMail data exceeds size limits");
            }
        }
    }


    /**
     * Opens the file, inflates its bytes and deserializes the mail data from them
     * @param storageFile
     * @return
     * @throws IOException
     */
    private VaultletMailData readFromFile(File storageFile)
    throws IOException {
        try {
            if (debugLogging)
                System.out.println("Deserializing [" + storageFile.getParentFile().getParentFile().getParentFile().getName() + File.separator + storageFile.getParentFile().getParentFile().getName() + File.separator + storageFile.getParentFile().getName() + File.separator + storageFile.getName().substring(0, Math.min(storageFile.getName().length(), 16)) + "]");
            return deserializeFromXml(GzipUtil.unzip(IOUtil.readBytesFromFile(storageFile)));

        } catch (MaximumInputExceededException m) {
            throw new IOException("VaultletMail data exceeds size limits");

        } catch (IOException ioe) {
            if (debugLogging) System.out.println("problems reading VaultletMail data from file: " + ioe.getMessage());
            throw ioe;
        }
    }


    /**
     * Deflates and writes out the given byte array to the target file
     * @param xmlBytes the XML serialized version of the vaultlet mail data
     * @param serializedMailFile
     * @param shouldForce
     * @throws IOException
     */
    private void writeToFile(byte[] xmlBytes, File serializedMailFile, boolean shouldForce)
    throws IOException {
        try {
            if (!serializedMailFile.getParentFile().exists()) {
                if (!serializedMailFile.getParentFile().mkdirs()) {
                    throw new IOException("Unable to create directory for this file");
                }
            }

            IOUtil.writeBytesToFile(serializedMailFile, GzipUtil.zip(xmlBytes), shouldForce);
        } catch (MaximumInputExceededException m) {
            throw new IOException("File exceeds size limits");

        } catch (IOException ioe) {
            if (debugLogging) System.out.println("problems writing VaultletMail data to file: " + ioe.getMessage());
            throw ioe;
        }
    }


    /**
     * This method takes the local storage directory for these metadata objects and changes it in such a way as to move the mail to a new location on the local file system
     * @param vm
     * @param newSerializationDirectory
     */
    public final void moveFile(VaultletMailData vm, String newSerializationDirectory)
    throws IOException {
        if (debugLogging)
            System.out.println("moveVaultletMailFile(...) called for [" + vm.getId() + "]");

        String oldSerializationDirectory;
        String originalFilePath = (serializationDirectory == null) ? null : buildFilePath(serializationDirectory);

        // update our member data
        mailId = vm.getId();
        version = vm.getVersion();
        VaultletMailUtils.setDebug(debugLogging);
        charset = VaultletMailUtils.getWorkingCharset(vm);

        refersToId = vm.getRefersToId();
        recipient = vm.getRecipient();
        sender = vm.getFroms()[0];
        subject = vm.getSubject();
        creationMillis = vm.getCreationMillis();
        if (trashTracking) vm.getInTrashSinceMillis();
        encrypted = vm.getEncrypted();
        typeId = vm.getTypeId();
        subtypeId = computeSubtype(vm);
        statusId = vm.getStatusId();
        constrained = hasScopeConstraints(vm);

        oldSerializationDirectory = serializationDirectory;
        serializationDirectory = newSerializationDirectory;
        updateYearMonth(creationMillis);

        if (isFileBacked()) {
            // get a reference to the new location's target file
            File newSerializedMailFile = new File(buildFilePath(serializationDirectory));

            try {
                // ensure the parent directory exists at its new home
                File parentDirectory = newSerializedMailFile.getParentFile();
                if (debugLogging) System.out.println("Verifying parentDirectory [" + parentDirectory + "]...");

                if (!parentDirectory.exists()) {
                    if (debugLogging)
                        System.out.println("Attempting to create parentDirectory [" + parentDirectory + "]...");
                    if (!parentDirectory.mkdirs()) {
                        throw new IOException("Unable to create host directory");
                    }
                }

                writeToFile(serializeToXml(vm), newSerializedMailFile, true);

            } catch (IOException ioe) {
                serializationDirectory = oldSerializationDirectory;
                if (debugLogging)
                    System.out.println("moveVaultletMailFiles(): unable to serialize mail file to new location");

                throw new IOException("Unable to move file to new location: " + ioe.getMessage());
            }

            // delete the original
            File originalVaultletMailMetadataFile = new File(originalFilePath);
            if (debugLogging)
                System.out.println("3) Attempting to delete originalVaultletMailMetadataFile... [" + originalVaultletMailMetadataFile.getAbsolutePath() + "]...");

            if (!originalVaultletMailMetadataFile.delete()) {
                if (debugLogging)
                    System.out.println("Unable to delete originalVaultletMailMetadataFile [" + originalVaultletMailMetadataFile.getAbsolutePath() + "]");

                // rename the file to DELETE_ME_<id>.gz
                File renameFileTarget = new File(oldSerializationDirectory, "DELETE_ME_" + vm.getId() + ".gz");

                if (debugLogging)
                    System.out.println("Attempting to RENAME undeleted file to [" + renameFileTarget.getAbsolutePath() + "]...");

                if (!originalVaultletMailMetadataFile.renameTo(renameFileTarget)) {
                    if (debugLogging)
                        System.out.println("Unable to RENAME undeletee file, FLAGGED for deletion upon exit.");
                }

                // nothing else we can do, so we queue it for delete upon shutdown
                if (debugLogging)
                    System.out.println("moveVaultletMailFiles() unable to delete original metadata file, flagging for deletion on exit");
                originalVaultletMailMetadataFile.deleteOnExit();
            }

            if (debugLogging)
                System.out.println("3) Attempting to delete originalVaultletMailMetadataFile... [" + originalVaultletMailMetadataFile.getAbsolutePath() + "]... Done!");
        } else {
            // if not file backed, compress in a byte buffer
            try {
                zippedData = GzipUtil.zip(serializeToXml(vm));
            } catch (MaximumInputExceededException m) {
                throw new IOException("VaultletMail data exceeds size limits");
            }
        }

    } // end moveFile(), with unknown original location


    /**
     * This method takes the local storage directory for these metadata objects and changes it in such a way as to move the mail to a new location on the local file system, then deletes the original file
     * @param vm
     * @param newSerializationDirectory
     */
    public final void moveFileAndReplace(VaultletMailData vm, String newSerializationDirectory, File originalVaultletMailDataFile)
    throws IOException {
        String oldSerializationDirectory;

        // update our member data
        mailId = vm.getId();
        version = vm.getVersion();
        VaultletMailUtils.setDebug(debugLogging);
        charset = VaultletMailUtils.getWorkingCharset(vm);

        refersToId = vm.getRefersToId();
        recipient = vm.getRecipient();
        sender = vm.getFroms()[0];
        subject = vm.getSubject();
        creationMillis = vm.getCreationMillis();
        if (trashTracking) vm.getInTrashSinceMillis();
        encrypted = vm.getEncrypted();
        typeId = vm.getTypeId();
        subtypeId = computeSubtype(vm);
        statusId = vm.getStatusId();
        constrained = hasScopeConstraints(vm);

        oldSerializationDirectory = serializationDirectory;
        serializationDirectory = newSerializationDirectory;

        if (isFileBacked()) {
            try {
                // get a reference to the new location's target file
                File newSerializedMailFile = new File(buildFilePath(serializationDirectory));

                // ensure the parent directory exists at its new home
                File parentDirectory = newSerializedMailFile.getParentFile();
                if (!parentDirectory.exists()) {
                    if (debugLogging)
                        System.out.println("Attempting to create parentDirectory [" + parentDirectory + "]...");
                    if (!parentDirectory.mkdirs()) {
                        throw new IOException("Unable to create host directories");
                    }
                }

                writeToFile(serializeToXml(vm), newSerializedMailFile, true);

            } catch (IOException ioe) {
                serializationDirectory = oldSerializationDirectory;
                if (debugLogging)
                    System.out.println("moveVaultletMailFiles(): unable to serialize mail file to new location");

                throw new IOException("Unable to move file to new location: " + ioe.getMessage());
            }

            // delete the original
            if (debugLogging)
                System.out.println("1) Attempting to delete [" + originalVaultletMailDataFile.getAbsolutePath() + "]...");

            if (!originalVaultletMailDataFile.delete()) {
                if (debugLogging)
                    System.out.println("Unable to delete [" + originalVaultletMailDataFile.getAbsolutePath() + "]");

                // rename the file to DELETE_ME_<id>.gz
                File renameFileTarget = new File(oldSerializationDirectory, "DELETE_ME_" + vm.getId() + ".gz");

                if (debugLogging)
                    System.out.println("Attempting to RENAME undeleted file to [" + renameFileTarget.getAbsolutePath() + "]...");

                if (!originalVaultletMailDataFile.renameTo(renameFileTarget)) {
                    if (debugLogging)
                        System.out.println("Unable to RENAME undeleted file");
                }

                // nothing else we can do, so we queue it for delete upon shutdown
                if (debugLogging)
                    System.out.println("moveVaultletMailFiles() unable to delete original mail file, flagging for deletion on exit");
                originalVaultletMailDataFile.deleteOnExit();
            }

            if (debugLogging)
                System.out.println("1) Attempting to delete [" + originalVaultletMailDataFile.getAbsolutePath() + "]... Done!");
        } else {
            // if not file backed, compress in a byte buffer
            try {
                zippedData = GzipUtil.zip(serializeToXml(vm));
            } catch (MaximumInputExceededException m) {
                throw new IOException("VaultletMail data exceeds size limits");
            }
        }

    } // end moveFileAndReplace(), with known original location


    /**
     * This method deletes the local mail file from the local file system
     * @throws FileNotFoundException
     */
    public final void deleteFile()
    throws FileNotFoundException {
        if (debugLogging)
            System.out.println("deleteSerializedFile() called...");

        File fileToDelete = new File(buildFilePath(serializationDirectory));

        if (isFileBacked()) {
            if (debugLogging)
                System.out.println("2) attempting to delete [" + fileToDelete.getAbsolutePath() + "]...");

            if (!fileToDelete.exists()) {
                if (debugLogging)
                    System.out.println("File not found [" + fileToDelete.getAbsolutePath() + "]");

                throw new FileNotFoundException("File not found");
            }

            if (!fileToDelete.delete()) {
                if (debugLogging)
                    System.out.println("unable to delete vaultletmail metadata id[" + mailId + "], flagging for deletion upon vm shutdown");
                fileToDelete.deleteOnExit();
            }

            if (debugLogging)
                System.out.println("2) attempting to delete [" + fileToDelete.getAbsolutePath() + "]...Done!");

        }
    }


    // GETTER METHODS
    public final long getId() {
        return mailId;
    }


    public final String getRecipient() {
        return recipient;
    }


    public final String getSender() {
        return sender;
    }


    public final int getYear() {
        return year;
    }


    /**
     * Note:  Java's Calendar class numbers months from 0 to 11, we want to use months which are 1 to 12
     * @return
     */
    public final int getMonth() {
        return month;
    }


    private String formatMonth() {
        if (month < 10)
            return ("0" + month);
        else
            return (month + "");
    }


    public final String getYearMonth() {
        return (Integer.toString(year) + formatMonth());
    }


    public final String getDecodedSubject() {

        if (subject == null || subject.getBytes().length == 0) {
            return "";
        }
        if (version == 1) {
            return subject;
        }

        byte[] subjectBytes = null;
        String wrappedSubject = null;
        String workingCharset = null;
        if (IOUtil.isCharsetSupported(charset)) {
            workingCharset = charset;
        } else {
            workingCharset = IOUtil.getDefaultCharset();
        }

        try {
            if (version == 2) {
                subjectBytes = subject.getBytes();
                subjectBytes = Base64.decode(subjectBytes);
                wrappedSubject = new String(subjectBytes);
                return wrappedSubject;
            } else {
                subjectBytes = subject.getBytes("UTF-8");
                subjectBytes = Base64.decode(subjectBytes);
                wrappedSubject = new String(subjectBytes, workingCharset);
                return wrappedSubject;
            }
        } catch (UnsupportedEncodingException uee) {
            if (debugLogging)
                System.out.println("UnsupportedEncodingException in VaultletMailUtils.unwrapSubject(), where there shouldn't be one!");
            return "Unable To Decode Subject Line";
        } catch (IOException ioe) {
            if (debugLogging)
                System.out.println("Unable to Base64.decode( SUBJECT ) [" + ioe.getMessage() + "]");
            return "Unable To Decode Subject Line";
        } catch (Exception e) {
            if (debugLogging)
                System.out.println("Generic exception decoding subject [" + e + "]");
            return "Unable To Decode Subject Line";
        } // end try() catch()

    }


    public final long getCreationMillis() {
        return creationMillis;
    }


    public final int getStatusId() {
        return statusId;
    }


    public final int getTypeId() {
        return typeId;
    }


    public final int getSubtypeId() {
        return subtypeId;
    }


    public final boolean isConstrained() {
        return constrained;
    }


    // ------------------------------------------------ SERIALIZATION METHODS ---------------------------------------------

    private static byte[] serializeToXml(VaultletMailData data)
    throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XMLEncoder xmlEncoder = new XMLEncoder(bos);

        xmlEncoder.writeObject(data);
        xmlEncoder.close();

        return bos.toByteArray();
    }


    private static VaultletMailData deserializeFromXml(byte[] bytes)
    throws IOException {
        ByteArrayInputStream fos = new ByteArrayInputStream(bytes);
        XMLDecoder xmlDecoder = new XMLDecoder(fos);

        VaultletMailData data = (VaultletMailData)xmlDecoder.readObject();

        return data;
    }


    // ----------------------------------------------- UTILITY METHODS --------------------------------------------

    public final String buildFileName() {
        StringBuffer tempFile = null;

        if (extendedFileName) {
            tempFile = new StringBuffer(255); // setting the capacity of the StringBuffer helps minimize the copy overhead
        } else {
            tempFile = new StringBuffer(48); // setting the capacity of the StringBuffer helps minimize the copy overhead
        }


        if (extendedFileName) {
            try {
                tempFile.append(creationMillis);
                tempFile.append("+");
                // the hex encoded sender is limited to 128 characters
                String hexSender = new String(Hex.encode(sender.toLowerCase().getBytes("UTF8")), "UTF8");
                if (hexSender.length() <= 128) {
                    tempFile.append(hexSender);
                } else {
                    tempFile.append(hexSender.substring(0, 128));
                }
                tempFile.append("+");
                tempFile.append(mailId);
                tempFile.append("+");
                tempFile.append(userAccount);
                tempFile.append(".vm3");

            } catch (Exception e) {
                tempFile.setLength(0);
                extendedFileName = false;
            }
        }

        if (!extendedFileName) {
            tempFile.append(userAccount);
            tempFile.append("-");
            tempFile.append(mailId);
            tempFile.append(".vm2");
        }

        return tempFile.toString();
    }


    public final String buildFilePath(String userBaseSerializationDirectory) {
        // Create a new StringBuffer const with length based on base dir + max size for the
        // filename (255 chars) + slash.  This optimsation minimizes the amount
        // of copying that must be done when resizing is necessary
        StringBuffer absoluteFileName = null;

        if (useDateDirectories) {

            absoluteFileName = new StringBuffer(userBaseSerializationDirectory.length() + 256 + 64);

            absoluteFileName.append(userBaseSerializationDirectory);

            absoluteFileName.append(File.separator);
            absoluteFileName.append(year);

            absoluteFileName.append(File.separator);
            absoluteFileName.append(formatMonth());

            absoluteFileName.append(File.separator);
            absoluteFileName.append(buildFileName());
        } else {

            absoluteFileName = new StringBuffer(userBaseSerializationDirectory.length() + 32);

            absoluteFileName.append(userBaseSerializationDirectory);

            absoluteFileName.append(File.separator);
            absoluteFileName.append(buildFileName());
        }

        return absoluteFileName.toString();
    }


    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(256);
        buffer.append("id=[");
        buffer.append(mailId);
        buffer.append("] version=[");
        buffer.append(version);
        buffer.append("] charset=[");
        buffer.append(charset);
        buffer.append("] userId=[");
        buffer.append(userId);
        buffer.append("] userAccount=[");
        buffer.append(userAccount);
        buffer.append("] refersToId=[");
        buffer.append(refersToId);
        buffer.append("] recipient=[");
        buffer.append(recipient);
        buffer.append("] subject=[");
        buffer.append(subject);
        buffer.append("] creationMillis=[");
        buffer.append(creationMillis);
        buffer.append("] encrypted [");
        buffer.append(encrypted);
        buffer.append("] subjectToScopeControlOrHalfLifeConstraints [");
        buffer.append(constrained);
        buffer.append("] localSerializationDirectory [");
        buffer.append(serializationDirectory);
        buffer.append("] blockOnWrites [");
        buffer.append(blockOnWrites);
        buffer.append("] cacheBytesLocally [");
        buffer.append(cacheBytesLocally);
        buffer.append("]");
        return buffer.toString();
    }


    /** Orders metadata objects by creation time, newest first, then by mail id, highest first.
     * @param otherVaultletMailMetaData
     * @return
     */
    public final int compareByCreation(VaultletMailMetaData2 otherVaultletMailMetaData) {
        // First, let's see if there's a creation time difference between the two
        if (otherVaultletMailMetaData.creationMillis < creationMillis) {
            return -1;
        }
        if (otherVaultletMailMetaData.creationMillis > creationMillis) {
            return 1;
        }

        // at this point, we know the millisecond creation times match.  check to see if the metadata
        // objects are referring to the same mail or should be treated differently for equality
        if (otherVaultletMailMetaData.mailId < mailId) {
            return -1;
        }
        if (otherVaultletMailMetaData.mailId > mailId) {
            return 1;
        }

        // same creation time and same mail id: report the duplicate loudly
        if (debugLogging) {
            System.out.println(
                "#####################################################################################");
            System.out.println("# Duplicate metadata object encountered [" + otherVaultletMailMetaData + "]");
            System.out.println(
                "#####################################################################################");
        }

        return 0;
    }


    public int compareTo(Object o) {
        return compareByCreation((VaultletMailMetaData2)o);
    }



}
