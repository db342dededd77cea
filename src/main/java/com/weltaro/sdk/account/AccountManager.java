/*
 * Stores up to two local accounts, a tourist one (type 0) and a registered one (type 1), as
 * DES-encrypted JSON files bound to the device's first IMEI, and records in shared preferences
 * which type was saved last. saveAccount wraps an AccountInfo with the IMEI and storage version
 * "1.0.0", serialises it with Gson, encrypts it and writes the same bytes to an external and an
 * internal account directory. loadAccount reverses this, trying the external copy first and
 * returning the first copy that passes isValidWrapper. loadCurrentAccount uses the recorded type
 * to pick which file to try first and falls back to the other type.
 */
package com.weltaro.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.weltaro.sdk.DeviceInfo;
import com.weltaro.sdk.protocol.PayApi;
import com.weltaro.sdk.util.DesCipher;
import com.weltaro.sdk.util.HashUtil;
import com.weltaro.sdk.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Singleton that holds only the application context, so keeping the instance does not keep an
 * Activity alive.
 */
public class AccountManager extends StorageDirs {
    private Context appContext;
    private static AccountManager sharedInstance = null;

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so the
     * context passed to later calls is ignored.
     */
    public static AccountManager getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new AccountManager(context);
        }
        return sharedInstance;
    }

    // ---------- Account Info -----------------
    public static class AccountInfo {

        // === private fields ===
        private int accountType;
        /**
         * Gson reads and writes these fields directly, so every field is saved with the account,
         * including those that only have setters. userID and password must be non-null for a
         * stored account to load.
         */
        private String userID;
        private String password;
        /**
         * Must be non-null for a registered account to pass isValidWrapper. A tourist account may
         * leave it null.
         */
        private String mixedAccount;
        private String ticket;
        /**
         * Not persisted: saveAccount blanks it before serialisation, so an account read back by
         * loadAccount has an empty secret key.
         */
        private String secretKey;
        private long balance;
        private String mobile;
        private String nickname;
        private String email;
        private int iconCode;
        private String signature;

        // === public method ===
        public int getAccountType() {
            return accountType;
        }

        public String getUserID() {
            return userID;
        }

        public String getPassword() {
            return password;
        }

        public String getMixedAccount() {
            return mixedAccount;
        }

        public String getTicket() {
            return ticket;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setMixedAccount(String mixedAccount) {
            this.mixedAccount = mixedAccount;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        public long getBalance() {
            return balance;
        }

        public void setBalance(long balance) {
            this.balance = balance;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setIconCode(int iconCode) {
            this.iconCode = iconCode;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

    }

    private AccountManager() {
    }

    private AccountManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * A missing key gives 0, and any stored value other than 0 or 1 is coerced to 0, so the result
     * is always 0 or 1.
     */
    private int getSavedAccountType() {
        SharedPreferences preferences = this.appContext.getSharedPreferences("yoypaysdk_pref",
                Context.MODE_PRIVATE);
        int type = preferences.getInt("lasttype", 0);
        if (0 != type && 1 != type) { // 0 - Tourist; 1- Regeistered; other -
                                      // invalid
            type = 0;
        }
        Logger.info("getPrefAccountType() type=" + type);
        return type;
    }

    private boolean saveAccountType(int type) {
        SharedPreferences preferences = this.appContext.getSharedPreferences("yoypaysdk_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lasttype", type);
        return editor.commit();
    }

    // Save the phone number for last login.
    public boolean savePhoneNo(String phoneNo) {
        SharedPreferences preferences = this.appContext.getSharedPreferences("yoypaysdk_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("phoneno", phoneNo);
        return editor.commit();
    }

    // Get the phone number for last login.
    public String getPhoneNo() {
        SharedPreferences preferences = this.appContext.getSharedPreferences("yoypaysdk_pref",
                Context.MODE_PRIVATE);
        String phoneNo = preferences.getString("phoneno", "");
        // Callers always get a non-null string, which is empty when no number was saved.
        if (null == phoneNo) {
            phoneNo = "";
        }
        return phoneNo;
    }


    /**
     * For example, if lasttype is 1 but registered.act is missing or invalid in both directories,
     * tourist.act is tried next. Returns null when neither type loads.
     */
    public AccountInfo loadCurrentAccount() {

        int lastType = this.getSavedAccountType();
        AccountInfo accountInfo = loadAccount(lastType);

        if (null == accountInfo) {
            // if no account with "lastType", loadAccount for other type
            // account.
            int anotherType;
            if (1 == lastType) {
                anotherType = 0;
            } else {
                anotherType = 1;
            }

            accountInfo = loadAccount(anotherType);
        }

        return accountInfo;
    }

    /**
     * Deletes the file for the given type in both the external and the internal directory. Any
     * type other than 0 maps to registered.act. The recorded last type is left as it is, so
     * loadCurrentAccount then falls back to the other type.
     */
    public void deleteAccount(int accountType) {
        for (int i = 0; i < 2; i++) {
            File dir = null;
            if (i == 0) {
                dir = this.getAccountDir();
            } else {
                dir = this.getInternalAccountDir(this.appContext);
            }
            String fileName = getAccountFileName(accountType);
            File accountFile = new File(dir, fileName);
            if (accountFile.exists()) {
                accountFile.delete();
            }
        }
    }

    // Load the account of the given type, from external storage first, then
    // from internal storage.
    public AccountInfo loadAccount(int accountType) {

        Logger.info("loadAccount() accountType:" + accountType);

        // Without an IMEI, no key can be derived and no wrapper can be checked, so nothing loads.
        String imei = this.getImei();

        if (null == imei) {
            return null;
        }

        // Read Data
        for (int i = 0; i < 2; i++) {

            // Pass 0 reads the external directory and pass 1 the internal one. Every failure below
            // moves on to the next pass, so a corrupt external copy still lets the internal copy
            // load.
            File dir = null;
            if (i == 0) {
                dir = this.getAccountDir();
            } else {
                dir = this.getInternalAccountDir(this.appContext);
            }

            if (!dir.exists()) {
                Logger.error("account dir not exists. account data not saved");
                continue;
            }

            String fileName = getAccountFileName(accountType);

            File accountFile = new File(dir, fileName);
            if (!accountFile.exists()) {
                Logger.info("accountFile not exists!");
                continue;
            }

            try {
                // The whole file goes into one buffer, sized from a length cast to int, and an
                // empty file is skipped.
                int fileLen = (int) accountFile.length();

                if (fileLen <= 0) {
                    Logger.info("accountfile is empty");
                    continue;
                }

                byte fileContent[] = new byte[fileLen];
                try (FileInputStream fis = new FileInputStream(accountFile)) {
                    // A single read() call must fill the buffer. A short read skips this copy
                    // rather than retrying.
                    if (fis.read(fileContent, 0, fileLen) != fileLen) {
                        // read error!
                        Logger.info("read file error!");
                        continue;
                    }
                }

                // Uses the same derivation as saveAccount, so a file written under a different
                // first IMEI does not yield a valid account here.
                byte[] desKey = deriveKey(imei);
                byte[] decry = DesCipher.decryptDes(fileContent, desKey);
                if (null == decry) {
                    Logger.info("Decrypt exception!");
                    continue;
                }

                String accountWrapperJson = new String(decry);
                Gson gson = new Gson();
                AccountWrapper accountWrapper = gson.fromJson(accountWrapperJson,
                        AccountWrapper.class);

                Logger.debug("loadAcount");
                // A wrapper that parses but fails validation also falls through to the next
                // directory.
                if (this.isValidWrapper(accountWrapper, imei)) {
                    Logger.info("loadAccount OK.");
                    return accountWrapper.getAccount();
                }
            } catch (IOException ex) {
                Logger.error("loadAccount IOException: " + ex.toString());
                continue;
            } catch (Exception ex) {
                Logger.error("loadAccount Exception: " + ex.toString());
                continue;
            }
        }

        return null;
    }

    // save account info to external and internal storage
    public boolean saveAccount(AccountInfo accountInfo) {
        Logger.info("saveAccount()");

        // no context or invalid account type?
        if (null == appContext
                || (accountInfo.getAccountType() != 0 && accountInfo.getAccountType() != 1)) {
            Logger.error("invalid account type.");
            return false;
        }

        // cannot read IMEI?

        String imei = this.getImei();
        if (null == imei) {
            return false;
        }

        // The key is restored right after toJson, so the caller's object ends up unchanged while
        // the written JSON holds an empty secret key.
        String secretKey = accountInfo.getSecretKey();
        accountInfo.setSecretKey("");
        // Storing the IMEI and format version lets isValidWrapper reject files from another device
        // or another format.
        AccountWrapper accountWrapper = new AccountWrapper("1.0.0", imei, accountInfo);

        Gson gson = new Gson();
        String accountWrapperJson = gson.toJson(accountWrapper);

        accountInfo.setSecretKey(secretKey);

        Logger.debug("accountWrapper gsonString created");

        byte[] desKey = deriveKey(imei);

        // getBytes() and the new String in loadAccount both use the platform default charset, so
        // the two sides agree.
        byte[] encry = DesCipher.encryptDes(accountWrapperJson.getBytes(), desKey);
        if (null == encry) {
            Logger.error("Encrypt exception!");
            return false;
        }

        // Save Data
        boolean oneFileSaved = false;
        // Writes the same ciphertext to up to two places: external storage only when it is
        // mounted, then internal storage. A failure in one place does not stop the other.
        for (int i = 0; i < 2; i++) {
            Logger.info("for i=" + i);
            File dir = null;
            if (i == 0) {
                if (!this.isExternalStorageMounted()) {

                    continue;
                } else {
                    dir = this.getAccountDir();
                }
            } else {
                dir = this.getInternalAccountDir(this.appContext);
            }

            if (!dir.exists()) {
                Logger.error("account dir not exists. account data not saved. case=" + i);

                continue; // try for next case
            }

            String fileName = getAccountFileName(accountInfo.getAccountType());

            File accountFile = new File(dir, fileName);
            // Opens in truncate mode, replacing any earlier file of this type.
            try (FileOutputStream output = new FileOutputStream(accountFile, false)) {
                output.write(encry);

                oneFileSaved = true;
            } catch (IOException ex) {
                Logger.error("saveAccount exp:" + ex.getMessage());
            }

        }

        // save last account type only it has been saved to at least one place
        if (oneFileSaved) {
            this.saveAccountType(accountInfo.getAccountType());
        }

        return oneFileSaved;
    }

    /**
     * Both account types use the first IMEI from DeviceInfo. Returns null when the list is null or
     * empty, or when its first entry is null or empty, and every caller treats null as a failure.
     */
    private String getImei() {
        String imei = null;
        DeviceInfo deviceInfo = DeviceInfo.getInstance(this.appContext);
        List<String> imeis = deviceInfo.getImeis();
        if (null != imeis && imeis.size() > 0) {
            imei = imeis.get(0); // regste & tourist use the same imei
        }

        if (null == imei || imei.length() <= 0) {
            Logger.info("invalid imei.");
            imei = null;
        }
        return imei;
    }

    private String getAccountFileName(int accountType) {
        return (accountType == 0) ? "tourist.act" : "registered.act";
    }

    /**
     * Requires a non-null wrapper whose IMEI equals the current one and whose version is "1.0.0".
     * Its account must be of type 0 or 1 with non-null userID and password, plus a non-null
     * mixedAccount for type 1. Only null is checked, so empty strings pass.
     */
    private boolean isValidWrapper(AccountWrapper accountWrapper, String imei) {

        if (null == accountWrapper) {
            Logger.error("convert Json to accountWrapper error!");
            return false; // bad!
        }

        // bind account info
        if (null == accountWrapper.getImei() || !accountWrapper.getImei().equals(imei)) {
            Logger.error("bind account data error!");
            return false; // bad!
        }

        // storage format version & account type
        if (null == accountWrapper.getStorageVersion()
                || !accountWrapper.getStorageVersion().equals("1.0.0")) {
            Logger.error("accout storage version error!");
            return false; // bad!
        }

        AccountInfo accountInfo = accountWrapper.getAccount();
        if (null == accountInfo) {
            return false;
        }

        // account type?
        if (accountInfo.getAccountType() != 0 && accountInfo.getAccountType() != 1) {
            Logger.error("account Type error!");
            return false;
        }

        // password, userid
        if (null == accountInfo.getPassword() || null == accountInfo.getUserID()) {
            return false;
        }

        // mixedAccount
        if (1 == accountInfo.getAccountType()) {
            if (null == accountInfo.getMixedAccount()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the "account" subdirectory of the external base directory, or "tstaccount" when the
     * test server is in use, creating it if missing. mkdirs may fail without throwing, and callers
     * detect that through dir.exists().
     */
    private File getAccountDir() {
        String subDir = "account";
        if (PayApi.Environment.USING_TEST_SERVER) {
            subDir = "tst" + subDir;
        }

        File dir = new File(this.getDirectory(), subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Internal-storage counterpart of getAccountDir, with the same test-server prefix and the same
     * creation of a missing directory.
     */
    private File getInternalAccountDir(Context context) {
        String subDir = "account";
        if (PayApi.Environment.USING_TEST_SERVER) {
            subDir = "tst" + subDir;
        }

        File dir = new File(this.getInternalDirectory(context), subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Takes the first eight characters of HashUtil.hash(imei) and uses their bytes as the DES key,
     * which gives eight bytes when the characters are single-byte. A hash string shorter than
     * eight characters makes substring throw.
     */
    private byte[] deriveKey(String imei) {
        String md5 = HashUtil.hash(imei);
        return md5.substring(0, 8).getBytes();
    }

    // account storage format
    public static class AccountWrapper {
        /**
         * Checked against the current IMEI on load.
         */
        private String imei;
        private String storageVersion;
        private AccountInfo account;

        /**
         * Gson can use this no-argument constructor when building instances from JSON.
         */
        public AccountWrapper() {

        }

        public AccountWrapper(String storageVersion, String imei, AccountInfo account) {
            this.imei = imei;
            this.storageVersion = storageVersion;
            this.account = account;
        }

        public String getImei() {
            return imei;
        }

        public String getStorageVersion() {
            return storageVersion;
        }

        public AccountInfo getAccount() {
            return account;
        }

    }
}
