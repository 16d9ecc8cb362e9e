package com.belviza.infinitemovies.bigdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DeviceInfo2 {
  public static String getUniqueId(Context context) {
    SharedPreferences sharedPrefs = context.getSharedPreferences("auid", Context.MODE_PRIVATE);
    return sharedPrefs.getString("uniqueId", "");
  }

  public static String getCachedMac(Context context) {
    String mac = CacheStore.getInstance().get("mac");
    if (TextUtils.isEmpty(mac)) {
      mac = getWifiMacAddress(context);
      CacheStore.getInstance().put("mac", mac);
    }
    
    return mac;
  }
  
  public static String getAuid(Context context) {
    String auid = CacheStore.getInstance().get("auid");
    if (TextUtils.isEmpty(auid)) {
      auid = md5(buildDeviceFingerprint(context));
      CacheStore.getInstance().put("auid", auid);
    }
    
    return auid;
  }
  
  private static String buildDeviceFingerprint(Context context) {
    StringBuilder sb = new StringBuilder();
    sb.append(getDeviceId(context)).append(getSubscriberId(context)).append(getModel()).append(getBrand())
        .append(getWifiMacAddress(context));
    
    return sb.toString();
  }
  
  public static String generateRandomDigits() {
    String randomString = "";
    Random random = new Random();
    for (int i = 0; i < 12; i++) {
      randomString += random.nextInt(10);
    }
    
    return randomString;
  }

  public static String getUuid(Context context) {
    return context.getSharedPreferences("auid", Context.MODE_PRIVATE).getString("uuid", "");
  }

  public static String getDeviceId(Context context) {
    String deviceId = "";
    try {
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      deviceId = telephonyManager.getDeviceId();
      if (deviceId != null && deviceId.length() > 0) {
        deviceId = deviceId.replace(" ", "");
        return deviceId;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return "";
  }

  public static String getSubscriberId(Context context) {
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String subscriberId = telephonyManager.getSubscriberId();
    if (subscriberId == null || subscriberId.length() <= 0) 
      return subscriberId;
    
    subscriberId.replace(" ", "");
    if (TextUtils.isEmpty(subscriberId)) 
      return subscriberId;

    return subscriberId;
  }
  
  /** the IMSI of the SIM, "" when it can't be read */
  public static String getImsiCode() {
    try {
      String imsi = getSubscriberId(BigDataStats.getContext());
      return imsi == null ? "" : imsi;
    } catch (Exception e) {
      return "";
    }
  }

  private static String getWifiMacAddress(Context context) {
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    if (wifiInfo == null) 
      return "";

    String address = wifiInfo.getMacAddress();
    if ((address == null) || (address.length() <= 0)) 
      return "";

    return address;
  }

  public static String getPlatformCode() {
    return "1";
  }
  
  public static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }
  
  public static String getModel() {
      return Build.MODEL;
  }

  public static String getBrand() {
      return Build.BRAND;
  }

  public static int getIpAddress(Context context) {
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    if (!wifiManager.isWifiEnabled()) {
      return 0;
    }
    
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    return wifiInfo.getIpAddress();
  }
  public static String getAppVersionName(Context context) {
    PackageManager packageManager = context.getPackageManager();
    String versionName = "";

    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      versionName = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return versionName;
  }
  
  public static String getAndroidId(Context context) {
    return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }
  
  public static String getPackageName(Context context) {
    return context.getPackageName();
  }
  
  public static int getNetworkType(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if (networkInfo == null)
      return -1;
    
    return networkInfo.getType();
  }
  
  public static String getScreenResolution(Context context) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    return String.format("%d_%d", displayMetrics.heightPixels, displayMetrics.widthPixels);
  }
  
  //返回联网方式
  public static String getNetworkClass(Context context) {

      if (context == null) {
          return "nont";
      } else {
          ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
          if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
              int nType = mNetworkInfo.getType();
              if (nType == ConnectivityManager.TYPE_WIFI) {
                  return "wifi";
              }
              TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
              int networkType = mTelephonyManager.getNetworkType();
              switch (networkType) {
                  case TelephonyManager.NETWORK_TYPE_GPRS:
                  case TelephonyManager.NETWORK_TYPE_EDGE:
                  case TelephonyManager.NETWORK_TYPE_CDMA:
                      return "2g";
                  case TelephonyManager.NETWORK_TYPE_LTE:
                      return "4g";
                  default:
                      return "3g";
              }
          }
      }
      return "nont";
  }
  
  public static String md5(String string) {
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.reset();
      messageDigest.update(string.getBytes("UTF-8"));
      byte[] md5Bytes = messageDigest.digest();
      
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < md5Bytes.length; i++) {
        if (Integer.toHexString(0xFF & md5Bytes[i]).length() == 1) {
          sb.append("0").append(Integer.toHexString(0xFF & md5Bytes[i]));
        } else {
          sb.append(Integer.toHexString(0xFF & md5Bytes[i]));
        }
      }
      
      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    
    throw new RuntimeException("no device Id");
  }
  
  public static String getSsid(Context context) {
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    if (wifiInfo == null)
      return "ssid";
    
    return wifiInfo.getSSID();
  }
  
  private static String readLastLine(String filename) {
    String lastLine = "";
    BufferedReader input = null;
    FileReader in = null;
    try {
      in = new FileReader(filename);
      input = new BufferedReader(in, 8 * 1024);
      String tmp = "";
      while ((tmp = input.readLine()) != null) {
        lastLine = tmp;
      }
    } catch (Exception ignored) {
    } finally {
        try {
            if (input != null) {
                input.close();
            }
            if (in != null) {
                in.close();
            }
        } catch (Exception ignored) {
        }
      }
    
    return lastLine;
  }
  
  public static String getInstallId(Context context) {
    final int flag = Context.MODE_PRIVATE;
    String name = "agnes";
    SharedPreferences preferences = context.getSharedPreferences(name, flag);
    SharedPreferences.Editor editor = preferences.edit();
    
    String installId = preferences.getString("installid", "");
    if (!installId.isEmpty())
      return installId;
    
    String packageName = context.getPackageName();
    String versionName = "";
    
    PackageManager packageManager = context.getPackageManager();
    if (packageManager != null) {
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (Exception ignored) {}
    }
    
    String path = Environment.getExternalStoragePublicDirectory("Android") + File.separator
        + ".agnes_installid_" + packageName + "_" + versionName;
    installId = readLastLine(path);
    if (installId.isEmpty()) { // not exist, generate
      installId = UUID.randomUUID().toString().replace("-", "");
      try {
        File file = new File(path);
        FileWriter fileWriter = new FileWriter(file);
        fileWriter.write(installId);
        fileWriter.flush();
        fileWriter.close();
      } catch (Exception ignored) {}
    }
    
    editor.putString("installid", installId);
    editor.commit();

    return installId;
  }

  public static String getSerialNumber(){  
      String serialnum = "";  
      BufferedReader resultReader = null;  
      BufferedReader errorReader = null;  
      try {  
          Process process = Runtime.getRuntime().exec("getprop");
          resultReader = new BufferedReader(new InputStreamReader(process.getInputStream(),"utf-8"));
          errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream(),"utf-8"));
          if (errorReader.readLine() != null) {
              return null;
          }
          Pattern serialNoPattern = Pattern.compile("\\[(.+?)\\]: \\[(.+?)\\]");
          String resultLine;
          while ((resultLine = resultReader.readLine()) != null) {
              if (resultLine.indexOf("ro.serialno") > -1) {
                  Matcher m = serialNoPattern.matcher(resultLine);
                  if (m.find()) {
                      serialnum = m.group(2);
                  }
                  break;
              }
          }
      } catch (Exception e) {
      } finally {
          if (resultReader != null) {
              try {
                  resultReader.close();
              } catch (Exception ignored) {
              }
          }
          if (errorReader != null) {
              try {
                  errorReader.close();
              } catch (Exception ignored) {
              }
          }
      }
      return serialnum;  
  }
  
  public static final String CIPHER_TRANSFORMATION = "DES/CBC/PKCS5Padding";
  public static String desEncrypt(String key, byte[] data) {
      try {
          DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
          SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
          Cipher desCipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
          AlgorithmParameterSpec iv = new IvParameterSpec("12345678".getBytes());
          desCipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
          return android.util.Base64.encodeToString(desCipher.doFinal(data), android.util.Base64.NO_WRAP);
      } catch (Exception e) {
          e.printStackTrace();
      }
      return "";
  }
}
