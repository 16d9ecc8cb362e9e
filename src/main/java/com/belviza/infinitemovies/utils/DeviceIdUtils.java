/*
 * Derives one device UUID per process, keeps it in a static field and saves it so later starts can
 * reuse it. The constructor first reads a stored id and its MD5 check value from private
 * preferences, and accepts the id only if verifySignature computes the same hash. Otherwise it
 * derives a name-based UUID from the Android ID or the telephony device id, or falls back to a
 * random UUID. A newly derived id goes into the preferences and, when the external-storage file is
 * absent, into a Base64-encoded JSON file that readStoredUuid later decodes and checks.
 * getDeviceUuid returns the static value, so it is null until a constructor call has run.
 */
package com.belviza.infinitemovies.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: DeviceIdUtils.java
 * @Description: Android Device ID Utils.
 */
public class DeviceIdUtils {

    /**
     * Shared by all instances. The first constructor call sets it under the class lock, and
     * getDeviceUuid reads it.
     */
    protected static UUID deviceUuid;

    /**
     * Name of the private SharedPreferences file that holds the KEY_DEVICE_ID and KEY_MD5_CHECK
     * entries.
     */
    protected static final String DEVICE_ID_FILE = "device_id.xml";
    protected static final String KEY_DEVICE_ID = "device_id";
    protected static final String KEY_MD5_CHECK = "md5_chk";
    public DeviceIdUtils(Context context) {
        // The outer test skips the lock once an id exists. The inner test stops a thread that
        // waited on the lock from deriving the id a second time.
        if (deviceUuid == null) {
            synchronized (DeviceIdUtils.class) {
                if (deviceUuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(DEVICE_ID_FILE, Context.MODE_PRIVATE);

                    final String id = prefs.getString(KEY_DEVICE_ID, null);

                    final String md5 = prefs.getString(KEY_MD5_CHECK, null);

                    // A stored id whose check value is missing or does not match is ignored, and a
                    // new id is derived. UUID.fromString throws IllegalArgumentException if the
                    // stored text is not in UUID form.
                    if (id != null && verifySignature(id, md5)) {
                        // Use the ids previously computed and stored in the prefs file
                        deviceUuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store
                        // to a prefs file
                        try {
                            // A missing Android ID or this specific value is treated as unusable, and
                            // the code falls back to the telephony device id, then to a random UUID.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                // nameUUIDFromBytes builds a type 3 UUID from the MD5 of the
                                // bytes, so the same Android ID always maps to the same UUID, even
                                // after the preferences are cleared.
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                String deviceId = null;
                                try {
                                    // getDeviceId can return null, for example on a device without
                                    // telephony, and that leads to the random UUID branch.
                                    deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                } catch (SecurityException e) {
                                    // without the phone-state permission there is no device id
                                }
                                // Only the random branch gives an id that cannot be rebuilt from
                                // the device, so the value is written out below.
                                deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId
                                        .getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // The UTF-8 charset is required on every Java platform, so this branch
                            // is not expected to run.
                            throw new RuntimeException(e);
                        }

                        // Write the value out to the sdcard file and the prefs file
                        File sdcardFile = android.os.Environment.getExternalStorageDirectory();
                        // The leading slash is still joined under the storage directory, which
                        // gives <storage>/.mm1/.ucf.dat. saveDeviceIdToFile writes this file and
                        // readStoredUuid reads it.
                        File didFile = new File(sdcardFile, "/.mm1/.ucf.dat");
                        if (!didFile.exists()) {
                            // An existing file is left as it is, so it keeps whatever id was
                            // written earlier, even if that differs from the id just derived.
                            saveDeviceIdToFile(context, deviceUuid.toString());
                        }
                        // The md5 check value is stored with the id so verifySignature accepts it
                        // on the next process start.
                        prefs.edit().putString(KEY_DEVICE_ID, deviceUuid.toString())
                                .putString(KEY_MD5_CHECK, Md5Util.md5Utf8(deviceUuid.toString() + "SIGNATURE_SALT_PLACEHOLDER"))
                                .commit();
                    }
                }
            }
        }
    }

    /**
     * Returns the shared id, or null if no instance has been constructed in this process.
     */
    public UUID getDeviceUuid() {
        return deviceUuid;
    }

    /**
     * Returns true only when both arguments are non-null and the signature equals the MD5 of the
     * id followed by the salt text. Any null argument gives false.
     */
    private static boolean verifySignature(String id, String signature) {
        if (id != null && signature != null) {
            String verify = Md5Util.md5Utf8(id + "SIGNATURE_SALT_PLACEHOLDER");
            if (signature.equals(verify)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the file without needing an instance. It returns the stored uuid or one of these
     * status strings: invalid_signature when the hash does not match, write_failed when the file
     * is missing, invalid_file on a read or JSON error, unknown for any other exception, and
     * external_storage_unmounted when storage is not mounted.
     */
    public static String readStoredUuid() {
        String result = "";
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File sdcardFile = android.os.Environment.getExternalStorageDirectory();
            File didFile = new File(sdcardFile, "/.mm1/.ucf.dat");
            try {
                FileInputStream inputStream = new FileInputStream(didFile);
                // available() is taken as the file length, and a single read call fills the
                // buffer.
                byte[] contents = new byte[inputStream.available()];
                inputStream.read(contents);
                inputStream.close();
                // The file holds Base64 text, which decodes back to the JSON written by
                // saveDeviceIdToFile.
                String fileContent = new String(Base64.decode(contents, Base64.DEFAULT));
                JSONObject json = new JSONObject(fileContent);
                result = json.getString("uuid");
                String signature = json.getString("signature");
                if (!verifySignature(result, signature)) {
                    result = "invalid_signature";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = "write_failed";
            } catch (IOException e) {
                e.printStackTrace();
                result = "invalid_file";
            } catch (JSONException e) {
                e.printStackTrace();
                result = "invalid_file";
            } catch (Exception e) {
                result = "unknown";
            }
        } else {
            result = "external_storage_unmounted";
        }
        return result;
    }

    /**
     * Builds a JSON object with the uuid, a signature over the uuid and the salt, and one fixed
     * extra field. It then Base64-encodes the object and overwrites <storage>/.mm1/.ucf.dat. It
     * does nothing when storage is not mounted, and any error is only printed.
     */
    private void saveDeviceIdToFile(Context context, String uuid) {
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            JSONObject json = new JSONObject();
            try {
                json.put("uuid", uuid);
                String signature = Md5Util.md5Concat(uuid, "SIGNATURE_SALT_PLACEHOLDER");
                json.put("signature", signature);
                json.put("do_not_readme", "SGkgdGhlcmUsIGdldCBubyByZXdhcmQgb3IgbGVhdmUgdGhpcyBmaWxlIGF3YXksIHBvb3IgbGl0dGxlIHRoaW5nLg==");

                File userDataFile;
                File sdcardFile = android.os.Environment.getExternalStorageDirectory();
                // mkdirs creates the hidden directory if it is missing. Its result is not checked,
                // so a failure shows up as an IOException from createNewFile.
                userDataFile = new File(sdcardFile.getCanonicalPath() + "/.mm1/");
                if (!userDataFile.exists()) {
                    userDataFile.mkdirs();
                }
                userDataFile = new File(userDataFile, ".ucf.dat");
                userDataFile.createNewFile();
                // Passing false opens the file for overwrite, not append, so the file holds a
                // single record.
                FileWriter fWriter = new FileWriter(userDataFile, false);
                String str = Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT);
                fWriter.write(str);
                fWriter.flush();
                fWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
